/*
 * Builds a string map from the request input and, when a subclass asks, from session fields, then
 * hands it to the subclass to make the tracker service call. Subclasses choose only the endpoint
 * and whether session data goes in.
 */
package com.jalrinia.android.tracker.core.rest.request;

import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.NUTrackerImpl;
import com.jalrinia.android.tracker.core.PayloadFormatter;
import com.jalrinia.android.tracker.core.internal.Platform;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.core.rest.response.BaseResponse;
import com.jalrinia.android.tracker.core.rest.service.NUTrackerService;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

public abstract class MappedRequest<T extends BaseResponse> extends TrackerRequest {

    public MappedRequest(@NotNull TaskType type, @NotNull Object inputContent,
                         @NotNull Class responseClass, @NotNull TrackerState state) {
        super(type, inputContent, responseClass, state);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Call createCall(Object service) {
        NUTrackerService s = (NUTrackerService) service;
        Map<String, String> body = new HashMap<>();
        body.putAll(PayloadFormatter.buildPayloadMap(type, input, state));
        if (includesSessionData()) {
            // Session entries go in after the payload, so on a shared key the session value
            // replaces the payload one.
            body.putAll(getSessionData(state));
        }

        return createCall(s, body);
    }

    private Map<String, String> getSessionData(TrackerState state) {
        Map<String, String> sessionData = new HashMap<>();
        sessionData.put("tid", PayloadFormatter.sessionId(state));
        // The value is the literal prefix followed by the cookie, and a null cookie yields the
        // text null after the prefix.
        sessionData.put("nutm_s", "..." + state.deviceCookie);
        sessionData.put("nutm_sc", state.sessionCookie);
        // Takes the application from the NUTrackerImpl singleton, and state caches the version
        // after the first read.
        String sdkVersion = state.getSdkVersion(NUTrackerImpl.getInstance().application);
        sessionData.put("nuv", sdkVersion);
        // Sends "android", the lowercased Android label.
        sessionData.put("mobile", Platform.ANDROID.label.toLowerCase());
        return sessionData;
    }

    protected abstract Call<T> createCall(NUTrackerService service, Map<String, String> body);

    protected abstract boolean includesSessionData();
}
