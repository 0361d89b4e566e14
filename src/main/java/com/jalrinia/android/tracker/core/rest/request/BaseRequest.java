/*
 * Ties a task type, tracker state and response class to a Retrofit task built on a service of type
 * S. Both paths return an instance of the response class. convert passes a received response to
 * parseResponse, which marks it successful with its HTTP code. convertError builds a fresh failed
 * instance that carries the ApiError and its code. Subclasses may override parseResponse to add
 * checks.
 */
package com.jalrinia.android.tracker.core.rest.request;

import com.jalrinia.android.task.TaskResult;
import com.jalrinia.android.task.rest.retrofit.ApiError;
import com.jalrinia.android.task.rest.retrofit.RetrofitTask;
import com.jalrinia.android.exception.NUUncheckedException;
import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.core.rest.response.BaseResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

public abstract class BaseRequest<S, T extends BaseResponse>
        extends RetrofitTask
{

    protected TaskType type;
    protected TrackerState state;
    protected Class<T> responseClass;

    public BaseRequest(@NotNull TaskType type, @NotNull TrackerState state,
                       @NotNull Class<T> responseClass, S service)
    {
        super(service);

        this.type = type;
        this.state = state;
        this.responseClass = responseClass;
    }

    @Override
    public TaskType getTaskType() {
        return type;
    }

    @Override
    protected TaskResult convert(Response response) {
        return parseResponse(response);
    }

    @Override
    protected final TaskResult convertError(ApiError cause) {
        T response = newResponseInstance();
        response.setSuccess(false);
        response.setError(cause);

        response.setStatusCode(cause.code);

        return response;
    }

    protected T parseResponse(Response<T> response) {
        T body = response.body();
        // A missing body becomes an empty response instance, so callers still get an object with
        // its status fields set.
        if (body == null) {
            body = newResponseInstance();
        }
        body.setSuccess(true);
        body.setStatusCode(response.code());
        return body;

    }

    /**
     * The response class needs an accessible no-argument constructor, and a reflection failure
     * surfaces as NUUncheckedException.
     */
    private T newResponseInstance() {
        try {
            return responseClass.newInstance();
        } catch (InstantiationException e) {
            throw new NUUncheckedException(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            throw new NUUncheckedException(e.getMessage(), e);
        }
    }

}
