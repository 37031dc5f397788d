/*
 * Wraps a Retrofit Callback around a request that can be replayed. setRequest stores a Runnable,
 * start and retry run it, and every HTTP response goes to handleResponse. Transport errors are
 * left to the subclass's onFailure.
 */
package com.valsatec.go90.enterprise.networking;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that keeps the request that feeds it, so the same call can be started again
 * through retry(). The request Runnable builds and enqueues a fresh Call each time it runs, which
 * lets it read headers such as the access token at send time.
 */
public abstract class RetrofitCallback<T> implements Callback<T>, RetryCallback {

    /**
     * Null until setRequest; start throws rather than silently doing nothing.
     */
    private Runnable request;

    public void setRequest(Runnable request) {
        this.request = request;
    }

    /**
     * Runs the stored request. setRequest must have been called first.
     */
    public void start() {
        if (request == null) {
            throw new IllegalStateException("No request set on " + getClass().getName());
        }
        // A Retrofit Call can run only once, so the Runnable has to enqueue a new one each time.
        request.run();
    }

    @Override
    public void retry() {
        start();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        handleResponse(response);
    }

    /**
     * Called for every HTTP response, successful or not; onFailure covers transport errors.
     */
    protected abstract void handleResponse(Response<T> response);
}
