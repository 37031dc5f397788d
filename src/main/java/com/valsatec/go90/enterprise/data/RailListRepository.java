/*
 * Fetches one rail list by id: fetchRailList hands DataRepository's call helper an ApiCall whose
 * create builds the ContentApi request from the access token it is passed, and returns the
 * resulting Task.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Application;

import com.valsatec.go90.enterprise.model.RailList;
import com.valsatec.go90.enterprise.networking.ContentApi;
import com.valsatec.go90.enterprise.networking.Session;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Task;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Rail lists: the ordered collection rails of a screen (home, browse, a series with rails). They
 * are fetched each time, so a pull to refresh shows new rails; the rails themselves are cached by
 * CollectionRailRepository.
 */
@Singleton
public class RailListRepository extends DataRepository {

    private final ContentApi contentApi;

    @Inject
    public RailListRepository(Retrofit retrofit, Provider<Session> session, Application application) {
        super(session, application);
        // Retrofit generates the ContentApi implementation once per repository instance.
        this.contentApi = retrofit.create(ContentApi.class);
    }

    public Task<RailList> fetchRailList(final String railListId) {
        return call(new ApiCall<RailList>() {
            @Override public Call<RailList> create(String accessToken) {
                // railListId is captured final, so the request is built from it only when call
                // invokes create.
                return contentApi.getRailList(accessToken, railListId);
            }
        });
    }
}
