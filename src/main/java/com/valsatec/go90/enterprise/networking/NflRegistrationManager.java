/*
 * Registers the device for NFL content with the backend and keeps the returned device token in a
 * shared preference, so registration survives restarts. register builds a TaskCallback whose
 * request reads the session's access token when it runs. It then enqueues registerDevice through
 * the Retrofit service created in the constructor. A usable token in the answer is stored, and
 * anything else fails the task. isRegistered only inspects the stored token, and clearRegistration
 * deletes it.
 */
package com.valsatec.go90.enterprise.networking;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valsatec.go90.enterprise.model.nfl.OauthToken;
import com.valsatec.go90.enterprise.model.nfl.RegisterDeviceRequest;
import com.valsatec.go90.enterprise.settings.ObjectPreference;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Task;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The device's NFL registration: the device token the registration flow stores. A device with a
 * stored token counts as registered until the registration is cleared.
 */
@Singleton
public class NflRegistrationManager {

    /**
     * The preference key of the stored token; package-private so other code in the package can use
     * the same key.
     */
    static final String KEY_DEVICE_TOKEN = "nflDeviceToken";

    public interface Service {
        /**
         * Registers the device for the session's account or guest profile and answers its device
         * token.
         */
        @POST("nfl/devices")
        Call<OauthToken> registerDevice(@Header(SessionApi.AUTHORIZATION) String accessToken,
                @Body RegisterDeviceRequest request);
    }

    private final ObjectPreference<OauthToken> deviceToken;
    private final Service service;
    /**
     * A Provider, so each request asks for the current Session instead of one captured at
     * construction.
     */
    private final Provider<Session> session;

    @Inject
    public NflRegistrationManager(SharedPreferences preferences, Gson gson, Retrofit retrofit,
            Provider<Session> session) {
        this.deviceToken = new ObjectPreference<>(preferences, KEY_DEVICE_TOKEN, gson, OauthToken.class);
        this.service = retrofit.create(Service.class);
        this.session = session;
    }

    public boolean isRegistered() {
        OauthToken token = deviceToken.get();
        // A stored token without an access token counts as not registered.
        return token != null && token.getAccessToken() != null;
    }

    /**
     * Registers deviceId with the server and stores the device token it answers, which makes the
     * device registered. A refusal or a transport error fails the task and leaves the stored
     * registration as it was.
     */
    public Task<Void> register(final String deviceId) {
        final RegisterDeviceRequest request = new RegisterDeviceRequest(deviceId);
        final TaskCallback<OauthToken, Void> callback = new TaskCallback<OauthToken, Void>() {
            @Override protected void onSuccess(OauthToken token) {
                // A 2xx answer with no body or no access token becomes an error, so nothing
                // unusable is stored.
                if (token == null || token.getAccessToken() == null) {
                    taskSource.trySetError(new IllegalStateException("No device token in the answer"));
                    return;
                }
                deviceToken.set(token);
                taskSource.trySetResult(null);
            }
        };
        return callback.send(new Runnable() {
            @Override public void run() {
                // The token is read inside the Runnable, so a retry through the callback sends
                // whatever token the session holds at that moment.
                service.registerDevice(session.get().getAccessToken(), request).enqueue(callback);
            }
        });
    }

    public void clearRegistration() {
        deviceToken.delete();
    }
}
