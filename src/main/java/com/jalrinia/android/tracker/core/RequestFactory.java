/*
 * Builds the tasks sent for tracker requests from a type, body and session, in plain, mapped and
 * device-token forms. It also reads results back: the session-start response and the body a
 * finished request carried.
 */
package com.jalrinia.android.tracker.core;

import com.jalrinia.android.task.AbstractTask;
import com.jalrinia.android.task.Task;
import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.core.rest.response.StartSessionResponse;

public interface RequestFactory {

    AbstractTask createRequest(TaskType type, Object body, TrackerState session);

    AbstractTask createMappedRequest(TaskType type, Object body, TrackerState session);

    AbstractTask createDeviceTokenRequest(TaskType type, Object body, TrackerState session);

    StartSessionResponse parseSessionResponse(Task request);

    Object parseBody(Task request);
}
