/*
 * Runs a subclass's refresh() on the main thread once, and then again every 30 seconds, through a
 * self-reposting Runnable on a main-looper Handler. The autoRefreshing flag ensures that only one
 * such chain runs at a time. StoreAnswer is the shared Retrofit callback that subclasses hand to
 * their requests. It writes each good answer into an ObjectPreference and lets a subclass drop
 * stale answers by overriding isWanted.
 */
package com.valsatec.go90.enterprise.theme;

import android.os.Handler;
import android.os.Looper;

import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the theme and menu overrides of the advanced settings: what they fetch from the server
 * is stored as it arrives, and while auto refresh runs it is fetched again every
 * AUTO_REFRESH_INTERVAL_MILLIS, so edits on the server reach the screens opened after them.
 */
public abstract class AutoRefreshingOverride {

    static final long AUTO_REFRESH_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(30);

    /**
     * getClass() is the concrete subclass, so warnings are tagged, for example, "FontTheme" rather
     * than with the base class name.
     */
    private final String tag = getClass().getSimpleName();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean autoRefreshing;

    private final Runnable autoRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Reposting after refresh() keeps one pending post per chain. The next run comes 30000
            // ms after this one enqueued its requests, not after they answered.
            handler.postDelayed(this, AUTO_REFRESH_INTERVAL_MILLIS);
        }
    };

    /**
     * What each auto refresh fetches.
     */
    protected abstract void refresh();

    /**
     * Fetches at once, then every AUTO_REFRESH_INTERVAL_MILLIS until stopAutoRefresh. A second
     * start while running changes nothing.
     */
    public void startAutoRefresh() {
        if (!autoRefreshing) {
            autoRefreshing = true;
            handler.post(autoRefresh);
        }
    }

    public void stopAutoRefresh() {
        autoRefreshing = false;
        // Removing the pending post ends the chain. Clearing the flag lets a later
        // startAutoRefresh begin a fresh chain with an immediate fetch.
        handler.removeCallbacks(autoRefresh);
    }

    /**
     * Stores a successful answer with a body; a refusal or a failure is only logged, as
     * "what not loaded".
     */
    class StoreAnswer<T> implements Callback<T> {
        private final ObjectPreference<T> store;
        private final String what;

        StoreAnswer(ObjectPreference<T> store, String what) {
            this.store = store;
            this.what = what;
        }

        /**
         * False drops the answer: it was asked for something no longer wanted.
         */
        boolean isWanted() {
            return true;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (!isWanted()) {
                return;
            }
            if (response.isSuccessful() && response.body() != null) {
                store.set(response.body());
            } else {
                Logger.warn(tag, what + " not loaded: HTTP " + response.code());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Failures skip isWanted, so a failure is logged even for an answer that is no longer
            // wanted.
            Logger.warn(tag, what + " not loaded", t);
        }
    }
}
