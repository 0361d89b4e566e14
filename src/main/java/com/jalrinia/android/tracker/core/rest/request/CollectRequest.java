/*
 * Sends a tracking event to the tracker service's collect endpoint, passing the session id with
 * the input formatted as a JSON payload. The reply is read as a plain BaseResponse, so only
 * success and status code come back.
 */
package com.jalrinia.android.tracker.core.rest.request;

import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.PayloadFormatter;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.core.rest.response.BaseResponse;
import com.jalrinia.android.tracker.core.rest.service.NUTrackerService;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;

public class CollectRequest extends TrackerRequest {

    protected static Logger logger = LoggerFactory.getLogger(CollectRequest.class);

    public CollectRequest(@NotNull TaskType requestType, @NotNull Object requestInput, TrackerState state) {
        super(requestType, requestInput, BaseResponse.class, state);
    }

    @Override
    protected final Call createCall(Object service) {
        // The service is the NUTrackerService that TrackerRequest created.
        NUTrackerService s = (NUTrackerService) service;
        return s.collect(PayloadFormatter.sessionId(state),
                PayloadFormatter.buildPayloadJson(type, input, state));
    }

}
