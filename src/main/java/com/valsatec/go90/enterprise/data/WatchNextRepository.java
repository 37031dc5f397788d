/*
 * Loads the watch-next list for one video in two requests: first the list of items, which carry
 * only ids, through ContentApi, then the matching profiles through ProfileRepository. The second
 * step runs only after the first succeeds. It sets each item's video in place on the same
 * WatchNext object, removes the items left without one, and returns that object. A failure of
 * either request fails the returned task.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Application;

import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.Profiles;
import com.valsatec.go90.enterprise.model.WatchNext;
import com.valsatec.go90.enterprise.networking.ContentApi;
import com.valsatec.go90.enterprise.networking.Session;

import java.util.ArrayList;
import java.util.Iterator;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Continuation;
import bolts.Task;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * What to watch after a video: the next episodes of its series, then related shows, the first
 * one marked for autoplay. Items come as ids; their videos are loaded, and items whose video
 * cannot be had are dropped.
 */
@Singleton
public class WatchNextRepository extends DataRepository {

    private final ContentApi contentApi;
    private final ProfileRepository profileRepository;

    @Inject
    public WatchNextRepository(Retrofit retrofit, Provider<Session> session,
            Application application, ProfileRepository profileRepository) {
        super(session, application);
        // Built once from the injected Retrofit, so it uses that instance's base address and JSON
        // conversion.
        this.contentApi = retrofit.create(ContentApi.class);
        this.profileRepository = profileRepository;
    }

    public Task<WatchNext> getWatchNext(final String videoId) {
        return call(new ApiCall<WatchNext>() {
            @Override public Call<WatchNext> create(String accessToken) {
                return contentApi.getWatchNext(accessToken, videoId);
            }
        }).onSuccessTask(new Continuation<WatchNext, Task<WatchNext>>() {
            @Override public Task<WatchNext> then(Task<WatchNext> task) throws Exception {
                final WatchNext watchNext = task.getResult();
                // Ids go out in item order and duplicates are kept; an empty item list still
                // results in a fetchProfiles call.
                ArrayList<String> ids = new ArrayList<>();
                for (WatchNext.Collection.Item item : watchNext.getItems()) {
                    ids.add(item.getPid());
                }
                return profileRepository.fetchProfiles(ids).onSuccess(
                        new Continuation<Profiles, WatchNext>() {
                    @Override public WatchNext then(Task<Profiles> profiles) throws Exception {
                        // An explicit Iterator lets items be removed while walking the list;
                        // removing through the list itself inside a for-each loop would typically
                        // throw ConcurrentModificationException.
                        Iterator<WatchNext.Collection.Item> items = watchNext.getItems().iterator();
                        while (items.hasNext()) {
                            WatchNext.Collection.Item item = items.next();
                            // Every profile is checked, so if two profiles match one item the
                            // later one wins. Ids match ignoring case, and profiles that are not
                            // AbsVideo never match. Example: an item with pid ab1 and a video
                            // profile with id AB1 match.
                            for (Profile profile : profiles.getResult().getProfiles()) {
                                if (profile instanceof AbsVideo && profile.getId().equalsIgnoreCase(item.getPid())) {
                                    item.setVideo((AbsVideo) profile);
                                }
                            }
                            if (item.getVideo() == null) {
                                items.remove();
                            }
                        }
                        return watchNext;
                    }
                });
            }
        });
    }
}
