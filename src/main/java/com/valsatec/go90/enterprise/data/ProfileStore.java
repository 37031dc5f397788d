/*
 * Caches the user profile from UserDataRepository.getUserInfo together with the time of its last
 * successful load, and decides through the injected GatewayClient whether the app may be used.
 * refresh stores both values on success, and onActivityResumed compares that time with the
 * staleness limit before starting a refresh whose task it does not keep. Both fields are volatile
 * because the continuation may write them on a different thread from the one that reads them.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;

import com.valsatec.go90.enterprise.model.UserInfoResult;
import com.valsatec.go90.enterprise.settings.GatewayClient;
import com.valsatec.go90.enterprise.util.Logger;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import bolts.Continuation;
import bolts.Task;

/**
 * Keeps the signed-in user's profile as the server last reported it. It is reloaded after each
 * bootup and, when it has grown stale, when a screen comes back.
 */
@Singleton
public class ProfileStore {

    private static final String TAG = ProfileStore.class.getSimpleName();
    /**
     * Five minutes: 5 × 60 × 1000 = 300000 ms.
     */
    private static final long STALE_AFTER_MILLIS = 5 * 60 * 1000L;

    private final UserDataRepository userDataRepository;
    private final GatewayClient signUpBlock;

    private volatile UserInfoResult profile;
    /**
     * Zero until the first successful load, so the first resume always counts as stale. A failed
     * load leaves it unchanged, so each later resume tries again.
     */
    private volatile long loadedAt;

    @Inject
    public ProfileStore(UserDataRepository userDataRepository,
            @Named("signUpBlockedTime") GatewayClient signUpBlock) {
        this.userDataRepository = userDataRepository;
        this.signUpBlock = signUpBlock;
    }

    /**
     * Fails while the block that a refused sign-up set is less than a day old; an older block is
     * cleared.
     */
    public Task<Void> checkAppUsage() {
        if (signUpBlock.isSignUpBlocked()) {
            // E.g. a block set 23 hours ago fails the task; one set 25 hours ago falls through, is
            // cleared and the task succeeds.
            if (System.currentTimeMillis() - signUpBlock.getSignUpBlockedTime() < DateUtils.DAY_IN_MILLIS) {
                return Task.forError(new IllegalStateException("App usage is blocked"));
            }
            signUpBlock.clearSignUpBlock();
        }
        return Task.forResult(null);
    }

    /**
     * Reloads the profile. A failed load keeps the one held before.
     */
    public Task<UserInfoResult> refresh(Context context) {
        return userDataRepository.getUserInfo().continueWith(
                new Continuation<UserInfoResult, UserInfoResult>() {
                    @Override
                    public UserInfoResult then(Task<UserInfoResult> task) {
                        if (task.isFaulted()) {
                            Logger.warn(TAG, "Could not load the profile", task.getError());
                        } else {
                            profile = task.getResult();
                            loadedAt = System.currentTimeMillis();
                        }
                        // Because this is continueWith, the task succeeds even after a failure,
                        // carrying the previous profile, or null when none has loaded yet.
                        return profile;
                    }
                });
    }

    public void onActivityResumed(Activity activity) {
        // The returned task is dropped, so a failure here shows only as refresh's log line.
        if (System.currentTimeMillis() - loadedAt >= STALE_AFTER_MILLIS) {
            refresh(activity);
        }
    }
}
