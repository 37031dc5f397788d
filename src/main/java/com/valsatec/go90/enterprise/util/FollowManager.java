/*
 * Sends a follow or unfollow request for a Followable through ContentApi, choosing the direction
 * from its current state. The request goes through the inherited call(ApiCall), which hands
 * create() an access token. The result is handled on the UI thread: the requesting view is enabled
 * again in every case, and on success the following flag and the follower count are updated
 * locally. A Profile is then passed to ProfileRepository.updateVideo.
 */
package com.valsatec.go90.enterprise.util;

import android.app.Application;
import android.view.View;

import com.valsatec.go90.enterprise.data.DataRepository;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.model.FollowRequest;
import com.valsatec.go90.enterprise.model.Followable;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.networking.ContentApi;
import com.valsatec.go90.enterprise.networking.Session;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Continuation;
import bolts.Task;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Follows and unfollows profiles (series, titles, celebrities) for the signed-in user. The new
 * state, and the follower count, are set on the profile once the server has it, and
 * ProfileRepository tells its listeners, so every follow button showing the profile follows along.
 */
@Singleton
public class FollowManager extends DataRepository {

    private static final String TAG = FollowManager.class.getSimpleName();

    private final ContentApi contentApi;
    private final ProfileRepository profileRepository;

    @Inject
    public FollowManager(Retrofit retrofit, Provider<Session> session, Application application,
            ProfileRepository profileRepository) {
        super(session, application);
        // The API is created from the injected Retrofit instance, so its requests use that
        // instance's base URL and client.
        this.contentApi = retrofit.create(ContentApi.class);
        this.profileRepository = profileRepository;
    }

    /**
     * Follows an unfollowed profile and the other way round. The view that asked is disabled
     * until the answer, so a second tap cannot send a second request. A refusal is logged and
     * changes nothing.
     */
    public Task<Void> toggleFollow(final Followable followable, final View view) {
        // A null followable gives an already-completed task, and the view is left as it was.
        if (followable == null) {
            return Task.forResult(null);
        }
        // The direction is fixed here, at tap time. The continuation sets exactly this state
        // rather than flipping the flag again, so a state change during the request cannot invert
        // it.
        final boolean follow = !followable.isFollowing();
        final FollowRequest request = new FollowRequest(followable.getFollowProfileId());
        if (view != null) {
            view.setEnabled(false);
        }
        return call(new ApiCall<Void>() {
            @Override public Call<Void> create(String accessToken) {
                return follow ? contentApi.follow(accessToken, request)
                        : contentApi.unfollow(accessToken, request);
            }
        }).continueWith(new Continuation<Void, Void>() {
            // Runs on Task.UI_THREAD_EXECUTOR because it touches the view. Because it returns null
            // instead of rethrowing, the task returned by toggleFollow completes normally even
            // when the request failed.
            @Override public Void then(Task<Void> task) throws Exception {
                if (view != null) {
                    view.setEnabled(true);
                }
                if (task.isFaulted()) {
                    Logger.warn(TAG, "Could not change the follow of "
                            + followable.getFollowProfileId(), task.getError());
                    return null;
                }
                followable.setFollowing(follow);
                Profile.Stats stats = followable.getStats();
                if (stats != null) {
                    // The count is adjusted locally instead of being refetched. It is clamped so
                    // that an unfollow at 0 followers stays at 0: max(0, 0 - 1) = 0.
                    stats.setFollowersCount(Math.max(0, stats.getFollowersCount() + (follow ? 1 : -1)));
                }
                // Only Profile instances reach ProfileRepository; other Followables change state
                // without that update.
                if (followable instanceof Profile) {
                    profileRepository.updateVideo((Profile) followable);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
