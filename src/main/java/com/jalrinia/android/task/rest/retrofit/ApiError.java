/*
 * Error body model. The one-argument constructor marks a local failure with code 500 and stores
 * its argument in requestId.
 */
package com.jalrinia.android.task.rest.retrofit;

import com.jalrinia.android.tracker.core.rest.response.BaseResponse;

public class ApiError extends BaseResponse {
    public int code;

    public ApiError() {
    }

    public ApiError(String requestId) {
        this.code = 500;
        this.requestId = requestId;
    }
}
