/*
 * Base for requests to the AI service. Each instance gets its service from ServiceFactory and
 * keeps the device token for subclasses to put into their calls.
 */
package com.jalrinia.android.tracker.core.rest.request;

import com.jalrinia.android.task.rest.retrofit.ServiceFactory;
import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.core.rest.response.BaseResponse;
import com.jalrinia.android.tracker.core.rest.service.NUAIService;

import org.jetbrains.annotations.NotNull;

public abstract class AiRequest<T extends BaseResponse> extends BaseRequest<NUAIService, T> {

    /**
     * DeviceTokenRequest's unregister call does not send it.
     */
    protected String deviceToken;

    public AiRequest(@NotNull TaskType type, @NotNull TrackerState state,  @NotNull Class<T> responseClass, String deviceToken) {
        super(type, state, responseClass, ServiceFactory.create(NUAIService.class));

        this.deviceToken = deviceToken;
    }
}
