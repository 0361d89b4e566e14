/*
 * Routes tracker requests to TaskExecutor. A ready task runs as it is; otherwise a task is built
 * by the tracker's RequestFactory from the request type, payload and current TrackerState, then
 * executed. Device-token registration checks the push setting and the token and submitted flag
 * kept in PreferenceStore, so an already submitted token is not sent again. Unregistration clears
 * both values.
 */
package com.jalrinia.android.tracker.core;

import android.app.Application;

import com.jalrinia.android.task.Task;
import com.jalrinia.android.task.TaskExecutor;
import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.internal.PreferenceStore;
import com.jalrinia.android.tracker.core.internal.PushRegistration;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.util.StringUtil;

public final class RequestDispatcherUtil {

    /**
     * When task is non-null, requestType and payload are ignored. Otherwise the payload must suit
     * the type; the token types cast it to PushRegistration.
     */
    public static void dispatchRequest(TaskType requestType, Object payload, Task task) {
        if (task != null) {
            TaskExecutor.getInstance().execute(task);
        } else {
            RequestFactory factory = NUTrackerImpl.getInstance().requestFactory;
            TrackerState state = NUTrackerImpl.getInstance().session;

            switch (requestType) {
                // Types without their own case go to createMappedRequest, which throws for
                // anything but session and in-app requests.
                default:
                    task = factory.createMappedRequest(requestType, payload, state);
                    break;
                case REGISTER_DEVICE_TOKEN:
                    PushRegistration tokenPayload = (PushRegistration) payload;

                    Application application = NUTrackerImpl.getInstance().application;
                    if (requestType.equals(TaskType.REGISTER_DEVICE_TOKEN)) {
                        // With push disabled nothing is dispatched, and the stored token and flag
                        // stay as they were.
                        if (!NUTrackerImpl.getInstance().session.config.pushEnabled) {
                            task = null;
                            break;
                        } else {
                            String pushToken = PreferenceStore.getString(application, "user_token_key");
                            boolean pushTokenSubmitted = PreferenceStore.getBoolean(application, "user_token_submitted_key");

                            // skip when the same token was already submitted
                            if (!StringUtil.isEmpty(pushToken) && pushToken.equals(tokenPayload.token) && pushTokenSubmitted) {
                                task = null;
                                break;
                            } else {
                                // Stores the token as not yet submitted.
                                PreferenceStore.putString(application, "user_token_key", tokenPayload.token);
                                PreferenceStore.putBoolean(application, "user_token_submitted_key", false);
                            }
                        }
                    } else {

                        PreferenceStore.putString(application, "user_token_key", null);
                        PreferenceStore.putBoolean(application, "user_token_submitted_key", false);
                    }
                    task = factory.createDeviceTokenRequest(requestType, payload, state);
                    break;

                case UNREGISTER_DEVICE_TOKENS:
                    PushRegistration unregisterPayload = (PushRegistration) payload;

                    Application app = NUTrackerImpl.getInstance().application;
                    // Clearing both values means the next registration is sent whatever its token.
                    PreferenceStore.putString(app, "user_token_key", null);
                    PreferenceStore.putBoolean(app, "user_token_submitted_key", false);

                    task = factory.createDeviceTokenRequest(requestType, payload, state);
                    break;
                case TRACK_EVENT:
                case TRACK_SCREEN:
                case TRACK_USER:
                case TRACK_USER_VARIABLES:
                case TRACK_PURCHASE:
                case TRACK_USER_DEVICE:
                    // All six tracking types go to the same factory method and differ only by the
                    // type passed with them.
                    task = factory.createRequest(requestType, payload, state);
                    break;
            }

            // Task is null when registration was skipped, so nothing runs.
            if (task != null) {
                TaskExecutor.getInstance().execute(task);
            }
        }
    }
}
