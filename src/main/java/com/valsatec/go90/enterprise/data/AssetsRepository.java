/*
 * Loads the video list of a profile in two requests: the assets call gives only profile ids, and
 * ProfileRepository.fetchProfiles turns them into full profiles, of which only AbsVideo ones are
 * kept. The steps are chained on bolts tasks, so a failure at either step fails the returned task
 * and skips the rest.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Application;

import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.AssetList;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileId;
import com.valsatec.go90.enterprise.model.Profiles;
import com.valsatec.go90.enterprise.networking.ContentApi;
import com.valsatec.go90.enterprise.networking.Session;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Continuation;
import bolts.Task;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The videos of a title (the feature, its trailers) or of a celebrity.
 */
@Singleton
public class AssetsRepository extends DataRepository {

    /**
     * Made from the injected Retrofit, so it shares that instance's base URL and client.
     */
    private final ContentApi contentApi;
    private final ProfileRepository profileRepository;

    @Inject
    public AssetsRepository(Retrofit retrofit, Provider<Session> session, Application application,
            ProfileRepository profileRepository) {
        super(session, application);
        this.contentApi = retrofit.create(ContentApi.class);
        this.profileRepository = profileRepository;
    }

    /**
     * The videos in the server's order; ids whose profile is not a video are left out.
     */
    public Task<List<AbsVideo>> getAssets(final String profileId) {
        // call from DataRepository supplies the access token that create receives.
        return call(new ApiCall<AssetList>() {
            @Override public Call<AssetList> create(String accessToken) {
                return contentApi.getAssets(accessToken, profileId);
            }
        }).onSuccessTask(new Continuation<AssetList, Task<Profiles>>() {
            @Override public Task<Profiles> then(Task<AssetList> task) throws Exception {
                // Ids keep the order of the assets answer; duplicates are not removed here.
                ArrayList<String> ids = new ArrayList<>();
                for (ProfileId id : task.getResult().getAssets()) {
                    ids.add(id.getPid());
                }
                // onSuccessTask waits for this inner task, so its result or error becomes the next
                // step's input.
                return profileRepository.fetchProfiles(ids);
            }
        }).onSuccess(new Continuation<Profiles, List<AbsVideo>>() {
            @Override public List<AbsVideo> then(Task<Profiles> task) throws Exception {
                List<AbsVideo> videos = new ArrayList<>();
                for (Profile profile : task.getResult().getProfiles()) {
                    // Profiles of other kinds are dropped; if every one is, the answer is an empty
                    // list, not an error.
                    if (profile instanceof AbsVideo) {
                        videos.add((AbsVideo) profile);
                    }
                }
                return videos;
            }
        });
    }
}
