/*
 * Outcome of an HttpRequestTask: status code, parsed body and success flag, set by code in this
 * package.
 */
package com.jalrinia.android.task.http;

import com.jalrinia.android.task.TaskResult;

public final class HttpResult<T> implements TaskResult {
    int statusCode;
    boolean success;
    T body;

    @Override
    public final boolean isSuccess() {
        return success;
    }
}
