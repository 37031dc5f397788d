/*
 * Sends one authenticated request for the follows through DataRepository.call, so the shared 401
 * reauthentication applies and every call reaches the server.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Application;

import com.valsatec.go90.enterprise.model.ProfileGroups;
import com.valsatec.go90.enterprise.networking.ContentApi;
import com.valsatec.go90.enterprise.networking.Session;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Task;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The user's favorites: the followed profiles grouped as shows and people, most recent first. Not
 * cached, since a follow anywhere changes them.
 */
@Singleton
public class ProfileGroupsRepository extends DataRepository {

    private final ContentApi contentApi;

    @Inject
    public ProfileGroupsRepository(Retrofit retrofit, Provider<Session> session,
            Application application) {
        super(session, application);
        this.contentApi = retrofit.create(ContentApi.class);
    }

    /**
     * The body is the task's result as it is; its profiles are not put into ProfileRepository's
     * cache here.
     */
    public Task<ProfileGroups> getProfileGroups() {
        return call(new ApiCall<ProfileGroups>() {
            @Override public Call<ProfileGroups> create(String accessToken) {
                return contentApi.getFollows(accessToken);
            }
        });
    }
}
