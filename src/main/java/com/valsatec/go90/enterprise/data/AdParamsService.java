/*
 * Fetches ad parameters for a video's profile through Retrofit, with the session's access token as
 * the authorization header, and turns the JSON body into AdParams. TaskCallback links the Retrofit
 * call to a bolts Task: send runs the request, and onSuccess settles the task's source with the
 * parsed result or a DataFetchException.
 */
package com.valsatec.go90.enterprise.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valsatec.go90.enterprise.model.AdParams;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.networking.SessionApi;
import com.valsatec.go90.enterprise.networking.TaskCallback;
import com.valsatec.go90.enterprise.util.PlaybackTracker;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Task;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The ad targeting parameters of a video, read from the {"params": {...}} answer with
 * AdParams.JSON_DESERIALIZER.
 */
@Singleton
public class AdParamsService {

    /**
     * Answers a raw JsonObject, so parsing happens in this class where its failures can be caught.
     */
    public interface Service {
        @GET("ads/params")
        Call<JsonObject> getAdParams(@Header(SessionApi.AUTHORIZATION) String accessToken,
                @Query("profileId") String profileId);
    }

    private final Service service;
    /**
     * A Provider, so the session is looked up again on every request, inside run.
     */
    private final Provider<Session> session;

    @Inject
    public AdParamsService(Retrofit retrofit, Provider<Session> session) {
        this.service = retrofit.create(Service.class);
        this.session = session;
    }

    public Task<AdParams> getAdParams(final PlaybackTracker videoData) {
        final TaskCallback<JsonObject, AdParams> callback = new TaskCallback<JsonObject, AdParams>() {
            @Override protected void onSuccess(JsonObject body) {
                // A body without the expected fields throws JsonParseException or
                // NullPointerException; either becomes a DataFetchException so the task fails with
                // a clear cause. The context argument is null, so the deserializer must not need
                // one.
                try {
                    taskSource.trySetResult(
                            AdParams.JSON_DESERIALIZER.deserialize(body, AdParams.class, null));
                } catch (JsonParseException | NullPointerException e) {
                    taskSource.trySetError(new DataFetchException("Malformed ad params", e));
                }
            }
        };
        return callback.send(new Runnable() {
            @Override public void run() {
                // Token and profile id are read when run executes, not when getAdParams is called.
                service.getAdParams(session.get().getAccessToken(), videoData.getProfileId())
                        .enqueue(callback);
            }
        });
    }
}
