/*
 * Fetches the location presets with one authenticated request through DataRepository.call, so a
 * 401 goes through the shared reauthentication.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Application;

import com.valsatec.go90.enterprise.model.LocationOverrides;
import com.valsatec.go90.enterprise.networking.ContentApi;
import com.valsatec.go90.enterprise.networking.Session;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Task;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The named places offered as presets for the location override of the advanced settings.
 */
@Singleton
public class LocationService extends DataRepository {

    private final ContentApi contentApi;

    @Inject
    public LocationService(Retrofit retrofit, Provider<Session> session, Application application) {
        super(session, application);
        this.contentApi = retrofit.create(ContentApi.class);
    }

    /**
     * Each call sends a new request; the result is not cached, so callers keep it if they need it
     * again.
     */
    public Task<LocationOverrides> fetchLocations() {
        return call(new ApiCall<LocationOverrides>() {
            @Override public Call<LocationOverrides> create(String accessToken) {
                return contentApi.getLocations(accessToken);
            }
        });
    }
}
