/*
 * Carries the outcome common to every reply: whether it succeeded, the HTTP status code and any
 * ApiError. The request classes set these after parsing, and subclasses add the fields read from
 * the body.
 */
package com.jalrinia.android.tracker.core.rest.response;

import com.jalrinia.android.task.TaskResult;
import com.jalrinia.android.task.rest.retrofit.ApiError;

public class BaseResponse implements TaskResult {

    protected boolean success;
    protected String requestId;
    protected ApiError error;
    protected int statusCode;

    /**
     * Starts with success false until the request code marks it.
     */
    public BaseResponse() {}

    /**
     * Ignores its argument and marks the response failed.
     */
    public BaseResponse(byte requestFailure) {
        // true for parsed responses, false for request errors
        this.success = false;
    }

    @Override
    public final boolean isSuccess() {
        return success;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final void setError(ApiError error) {
        this.error = error;
    }
}
