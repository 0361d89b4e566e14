/*
 * Base for tasks that run one Retrofit call synchronously inside compute(). Subclasses build the
 * call from the injected service and map each outcome to their result type. A 2xx response goes to
 * convert(). An HTTP error body is parsed into an ApiError and goes to convertError().
 */
package com.jalrinia.android.task.rest.retrofit;

import com.jalrinia.android.task.AbstractTask;
import com.jalrinia.android.task.TaskResult;
import com.jalrinia.android.exception.NUUncheckedException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

abstract public class RetrofitTask<S, T extends TaskResult> extends AbstractTask<T> {
    protected S service;

    public RetrofitTask(S service) {
        this.service = service;
    }

    protected abstract Call<T> createCall(S service);

    protected abstract T convert(Response<T> response);

    protected abstract T convertError(ApiError error);

    @Override
    public final T compute() {
        try {
            Response<T> response = createCall(service).execute();
            if (response.isSuccessful())
                return convert(response);
            else {
                // The Retrofit for parsing is picked by the service's class; anything other than
                // NUTrackerService resolves to the AI Retrofit.
                ApiError error = ErrorParser.parseError(response, ServiceFactory.retrofitFor(service.getClass()));
                return convertError(error);
            }
        } catch (IOException e) {
            // Network and timeout failures become an ApiError with code 500 and the exception
            // message in requestId.
            return convertError(new ApiError(e.getMessage()));
        } catch (Exception e) {
            throw new NUUncheckedException(e.getMessage());
        }
    }
}
