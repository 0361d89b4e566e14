/*
 * Base for requests to the tracker service. Each instance gets an NUTrackerService from
 * ServiceFactory and keeps the raw input that subclasses format into their call.
 */
package com.jalrinia.android.tracker.core.rest.request;

import com.jalrinia.android.task.rest.retrofit.ServiceFactory;
import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.core.rest.response.BaseResponse;
import com.jalrinia.android.tracker.core.rest.service.NUTrackerService;

import org.jetbrains.annotations.NotNull;

public abstract class TrackerRequest<T extends BaseResponse>
        extends BaseRequest<NUTrackerService, T>
{
    /**
     * Stored as given; the subclasses pass it to PayloadFormatter along with the task type and
     * state.
     */
    protected Object input;

    public TrackerRequest(@NotNull TaskType type, @NotNull Object inputContent,
                          @NotNull Class<T> responseClass, @NotNull TrackerState state)
    {
        super(type, state, responseClass, ServiceFactory.create(NUTrackerService.class));

        this.input = inputContent;
    }

    @Override
    public final TaskType getTaskType() {
        return type;
    }

    public final Object getInput() {
        return input;
    }

}
