/*
 * Maps task types to concrete request tasks and reads results and bodies back out of finished
 * tasks. It holds no state, and each create call returns a new task.
 */
package com.jalrinia.android.tracker.core;

import com.jalrinia.android.exception.NUUncheckedException;
import com.jalrinia.android.task.Task;
import com.jalrinia.android.task.AbstractTask;
import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.internal.PushRegistration;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.core.rest.request.DeviceTokenRequest;
import com.jalrinia.android.tracker.core.rest.request.InAppMessagesRequest;
import com.jalrinia.android.tracker.core.rest.request.SessionRequest;
import com.jalrinia.android.tracker.core.rest.request.CollectRequest;
import com.jalrinia.android.tracker.core.rest.request.TrackerRequest;
import com.jalrinia.android.tracker.core.rest.response.StartSessionResponse;

public final class RequestFactoryImpl implements RequestFactory {


    @Override
    public final AbstractTask createRequest(TaskType requestType, Object input, TrackerState state) {
        return new CollectRequest(requestType, input, state);
    }


    @Override
    public final AbstractTask createMappedRequest(TaskType requestType, Object input, TrackerState state) {

        // Only session start and in-app message requests are mapped here. Any other type,
        // TRACK_EVENT for example, throws NUUncheckedException.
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
     * The input must be a PushRegistration, or the cast throws ClassCastException. It is sent as the
     * auth JSON built by PayloadFormatter.
     */
    @Override
    public final AbstractTask createDeviceTokenRequest(TaskType requestType, Object input, TrackerState state) {

        PushRegistration payload = (PushRegistration) input;
        // The type goes along with the body, so registration and unregistration share one request
        // class.
        return new DeviceTokenRequest(requestType, state, PayloadFormatter.authJson(payload));
    }


    /**
     * Assumes the task result is a StartSessionResponse.
     */
    @Override
    public final StartSessionResponse parseSessionResponse(Task task) {
        // A task whose result is null gives null, since casting null does not throw.
        return (StartSessionResponse) task.getResult();
    }

    /**
     * Only a TrackerRequest carries a body; every other task gives null.
     */
    @Override
    public final Object parseBody(Task task) {

        if (task instanceof TrackerRequest) {
            // The input is returned as it was given to the request, without conversion.
            return ((TrackerRequest) task).getInput();
        } else {
            return null;
        }
    }
}
