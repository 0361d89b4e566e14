package com.jalrinia.android.tracker.core;

import android.app.Application;

import com.jalrinia.android.task.Task;
import com.jalrinia.android.task.TaskExecutor;
import com.jalrinia.android.tracker.TrackerRequestType;
import com.jalrinia.android.tracker.core.internal.PreferenceStore;
import com.jalrinia.android.tracker.core.internal.TokenPayload;
import com.jalrinia.android.tracker.core.internal.TrackerSession;
import com.jalrinia.android.util.StringUtil;

/**
 * Resolves a request to a Task and runs it on the shared TaskExecutor.
 */
public final class RequestDispatcherUtil {

    /**
     * A supplied Task runs as is, and the type and payload are ignored. Otherwise a Task is built
     * from the tracker's factory and session.
     */
    public static void dispatchRequest(TrackerRequestType requestType, Object payload, Task service) {
        if (service != null) {
            TaskExecutor.getInstance().execute(service);
        } else {
            com.jalrinia.android.tracker.core.RequestFactory factory = NUTrackerImpl.getInstance().requestFactory;
            TrackerSession state = NUTrackerImpl.getInstance().session;

            switch (requestType) {
                // Types without their own case go to createDelayedRequest, which throws for
                // anything but session and in-app requests.
                default:
                    service = factory.createDelayedRequest(requestType, payload, state);
                    break;
                // Registration is skipped when push is disabled in the session settings, or when
                // this same token is stored and marked as submitted.
                case REGISTER_DEVICE_TOKEN:
                    TokenPayload tokenPayload = (TokenPayload) payload;

                    Application application = NUTrackerImpl.getInstance().application;
                    if (requestType.equals(TrackerRequestType.REGISTER_DEVICE_TOKEN)) {
                        if (!NUTrackerImpl.getInstance().session.settings.pushEnabled) {
                            service = null;
                            break;
                        } else {
                            String pushToken = PreferenceStore.getString2(application, "user_token_key");
                            boolean pushTokenSubmitted = PreferenceStore.getBoolean2(application, "user_token_submitted_key");

                            // skip when the same token was already submitted
                            if (!StringUtil.isEmpty(pushToken) && pushToken.equals(tokenPayload.token) && pushTokenSubmitted) {
                                service = null;
                                break;
                            } else {
                                // Stores the new token but leaves the submitted flag as it was.
                                PreferenceStore.putString2(application, "user_token_key", tokenPayload.token);
                            }
                        }
                    } else {

                        PreferenceStore.putString2(application, "user_token_key", null);
                        PreferenceStore.putBoolean2(application, "user_token_submitted_key", false);
                    }
                    service = factory.createRetryRequest(requestType, payload, state);
                    break;

                // Clearing the token and the submitted flag means a later registration of the same
                // token is sent again.
                case UNREGISTER_DEVICE_TOKENS:
                    TokenPayload unregisterPayload = (TokenPayload) payload;

                    Application application1 = NUTrackerImpl.getInstance().application;
                    PreferenceStore.putString2(application1, "user_token_key", null);
                    PreferenceStore.putBoolean2(application1, "user_token_submitted_key", false);

                    service = factory.createRetryRequest(requestType, payload, state);
                    break;
                case TRACK_EVENT:
                case TRACK_SCREEN:
                case TRACK_USER:
                case TRACK_USER_VARIABLES:
                case TRACK_PURCHASE:
                case TRACK_USER_DEVICE:
                    service = factory.createRequest(requestType, payload, state);
                    break;
            }

            // Service is null when registration was skipped, so nothing runs.
            if (service != null) {
                TaskExecutor.getInstance().execute(service);
            }
        }
    }
}
