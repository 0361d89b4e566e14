package com.jalrinia.android.tracker.core;

import com.jalrinia.android.exception.NUUncheckedException;
import com.jalrinia.android.task.Task;
import com.jalrinia.android.task.TaskResult;
import com.jalrinia.android.tracker.TrackerRequestType;
import com.jalrinia.android.tracker.core.internal.TokenPayload;
import com.jalrinia.android.tracker.core.internal.TrackerSession;
import com.jalrinia.android.tracker.core.rest.request.DeviceTokenRequest;
import com.jalrinia.android.tracker.core.rest.request.InAppMessagesRequest;
import com.jalrinia.android.tracker.core.rest.request.SessionRequest;
import com.jalrinia.android.tracker.core.rest.request.TrackRequest;
import com.jalrinia.android.tracker.core.rest.response.SessionResponse;

/**
 * Turns tracker request types into Task objects for RequestDispatcherUtil.
 */
public final class RequestFactoryImpl implements RequestFactory {


    @Override
    public final Task createRequest(TrackerRequestType requestType, Object input, TrackerSession state) {
        TrackRequest task = new TrackRequest(requestType, input, state);
        return task;
    }


    /**
     * Only session initialization and in-app message requests are supported. Any other type throws
     * NUUncheckedException.
     */
    @Override
    public final Task createDelayedRequest(TrackerRequestType requestType, Object input, TrackerSession state) {

        switch (requestType) {
            case SESSION_INITIALIZATION:
                return new SessionRequest(input, state);

            case REQUEST_IN_APP_MESSAGES:
                return new InAppMessagesRequest(input, state);

            default:
                throw new NUUncheckedException("Unsupported Tracker Request Type:" + requestType + "!");

        }

    }

    /**
     * The input must be a TokenPayload, or the cast throws ClassCastException. It is sent as the
     * auth JSON built by PayloadFormatter.
     */
    @Override
    public final Task createRetryRequest(TrackerRequestType requestType, Object input, TrackerSession state) {

        TokenPayload payload = (TokenPayload) input;
        return new DeviceTokenRequest(requestType, state, PayloadFormatter.authJson(payload));
    }


    /**
     * Assumes the task result is a SessionResponse.
     */
    @Override
    public final SessionResponse parseSessionResponse(TaskResult task) {
        return (SessionResponse) task.getResult();
    }

    /**
     * Only a TrackRequest carries a body; every other task gives null.
     */
    @Override
    public final Object parseBody(TaskResult task) {

        if (task instanceof TrackRequest) {
            return ((TrackRequest) task).getInput();
        } else {
            return null;
        }
    }
}
