/*
 * Bridges Retrofit callbacks to a Bolts task. send stores and runs the request, then returns the
 * task of the callback's TaskCompletionSource, which handleResponse or onFailure later completes.
 * Subclasses decide how a body becomes the result and may override the failure mapping.
 */
package com.valsatec.go90.enterprise.networking;

import com.valsatec.go90.enterprise.data.DataFetchException;

import bolts.Task;
import bolts.TaskCompletionSource;
import retrofit2.Call;
import retrofit2.Response;

/**
 * A RetrofitCallback that completes a Bolts task: a successful response is handed to onSuccess,
 * an HTTP failure becomes the exception of toException (a DataFetchException with the status code
 * unless overridden), and a transport failure a DataFetchException wrapping the cause.
 */
public abstract class TaskCallback<T, R> extends RetrofitCallback<T> {

    /**
     * The try methods ignore a second completion, so a retry after the task has finished changes
     * nothing.
     */
    protected final TaskCompletionSource<R> taskSource = new TaskCompletionSource<>();

    /**
     * Starts the request and returns the task it completes.
     */
    public Task<R> send(Runnable request) {
        // The request is set first, because start throws without one.
        setRequest(request);
        start();
        return taskSource.getTask();
    }

    @Override
    protected void handleResponse(Response<T> response) {
        // isSuccessful means a status from 200 to 299.
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            taskSource.trySetError(toException(response));
        }
    }

    /**
     * Sets the task's result from the response body, which is null for Void calls.
     */
    protected abstract void onSuccess(T body);

    protected Exception toException(Response<T> response) {
        return httpFailure(response);
    }

    protected Exception onTransportFailure(Throwable t) {
        return new DataFetchException(t);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        taskSource.trySetError(onTransportFailure(t));
    }

    public static DataFetchException httpFailure(Response<?> response) {
        // A 404 "Not Found" yields the message "HTTP 404 Not Found" with code 404.
        return new DataFetchException("HTTP " + response.code() + " " + response.message(),
                response.code());
    }
}
