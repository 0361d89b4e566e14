/*
 * Registers or unregisters this device's push token with the AI service. The task type picks the
 * call, and each call identifies the app by tracking id and the device by its cookie.
 */
package com.jalrinia.android.tracker.core.rest.request;

import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.core.rest.response.BaseResponse;
import com.jalrinia.android.tracker.core.rest.service.NUAIService;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

public final class DeviceTokenRequest extends AiRequest {


    public DeviceTokenRequest(@NotNull TaskType type, @NotNull TrackerState state, String deviceToken) {
        super(type, state, BaseResponse.class, deviceToken);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Call createCall(Object service) {
        NUAIService s = (NUAIService) service;
        // Only the two device token types are accepted, and any other type throws when the call is
        // created, not at construction. Unregistering sends no token.
        switch (type) {
            case REGISTER_DEVICE_TOKEN:
                return s.registerDeviceToken(state.getTrackingId(), state.deviceCookie, deviceToken);
            case UNREGISTER_DEVICE_TOKENS:
                return s.unsubscribeDeviceToken(state.getTrackingId(), state.deviceCookie);
            default:
                throw new UnsupportedOperationException("Incorrect device token task type:"
                        + type);
        }
    }
}
