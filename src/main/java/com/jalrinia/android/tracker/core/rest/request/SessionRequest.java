/*
 * Starts a session by sending the formatted input to the tracker service's session endpoint
 * without the extra session fields. The result is a StartSessionResponse that counts as successful
 * only when both the device and the session cookie came back.
 */
package com.jalrinia.android.tracker.core.rest.request;

import com.jalrinia.android.task.TaskResult;
import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.core.rest.response.BaseResponse;
import com.jalrinia.android.tracker.core.rest.response.StartSessionResponse;
import com.jalrinia.android.tracker.core.rest.service.NUTrackerService;
import com.jalrinia.android.util.StringUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;

public final class SessionRequest extends MappedRequest
{


    public SessionRequest(@NotNull Object inputContent, @NotNull TrackerState state)
    {
        super(TaskType.SESSION_INITIALIZATION, inputContent, StartSessionResponse.class, state);
    }

    @Override
    protected final boolean includesSessionData() {
        return false;
    }

    @Override
    protected final Call createCall(NUTrackerService service,  Map body) {
        return service.requestSession(body);
    }

    private StartSessionResponse parseSession(Response<StartSessionResponse> response)
    {
        // The base parse replaces a missing body with an empty instance, so an empty reply arrives
        // here with null cookies and is marked failed. For example, a device_cookie of "abc" with
        // no session_cookie gives success false.
        StartSessionResponse superResponse = (StartSessionResponse) super.parseResponse(response);
        if (StringUtil.isEmpty(superResponse.deviceCookie) ||
                StringUtil.isEmpty(superResponse.sessionCookie)) {
            superResponse.setSuccess(false);
        }
        return superResponse;
    }

    @Override
    protected final BaseResponse parseResponse(Response response) {
        return parseSession(response);
    }

    @Override
    protected final TaskResult convert(Response response) {
        return parseSession(response);
    }
}
