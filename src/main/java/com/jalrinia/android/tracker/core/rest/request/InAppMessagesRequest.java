/*
 * Asks the tracker service for in-app messages, sending the formatted input as a flat map. Because
 * includesSessionData returns true, MappedRequest adds the session id, cookies, SDK version and
 * platform to that map. The reply is parsed into InAppMessagesResponse.
 */
package com.jalrinia.android.tracker.core.rest.request;

import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.core.rest.response.InAppMessagesResponse;
import com.jalrinia.android.tracker.core.rest.service.NUTrackerService;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

public final class InAppMessagesRequest extends MappedRequest<InAppMessagesResponse>
{

    public InAppMessagesRequest(@NotNull Object inputContent, @NotNull TrackerState state)
    {
        super(TaskType.REQUEST_IN_APP_MESSAGES, inputContent, InAppMessagesResponse.class, state);
    }

    @Override
    protected final boolean includesSessionData() {
        return true;
    }

    @Override
    protected final Call<InAppMessagesResponse> createCall(NUTrackerService service, Map<String, String> body) {
        return service.requestInAppMessages(body);
    }
}
