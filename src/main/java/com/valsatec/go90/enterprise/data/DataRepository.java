/*
 * Subclasses describe a request as an ApiCall, and call or send hands it to a ContentCallback that
 * creates and enqueues it with the token from the Session provider. The callback completes its
 * task from the response. On a first 401 the callback listens for the session's auth status
 * broadcast and then queues itself on the session's reauthentication, so a failed reauthentication
 * can still end the task. The static cache helpers lower-case every key in the US locale before
 * reading, writing or removing, so "Schedule:A" and "schedule:a" name one entry.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.networking.TaskCallback;
import com.valsatec.go90.enterprise.util.Logger;

import javax.inject.Inject;
import javax.inject.Provider;

import bolts.Task;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Shared base of the content repositories. Each call carries the session's access token, read when
 * the request is sent. A 401 is sent again once, after the session has reauthenticated; if the
 * reauthentication fails, or any other call fails, the task ends in a DataFetchException whose code
 * is the HTTP status (0 for a transport failure). Entries of a DataCache are kept under the key's
 * hash, as DataCache.getCachedItem reads them, and expire after the given period.
 */
public class DataRepository {

    private static final String TAG = DataRepository.class.getSimpleName();

    /**
     * A Provider, so session.get() is read inside each request rather than once at construction.
     */
    protected final Provider<Session> session;
    /**
     * The context given to LocalBroadcastManager in awaitReauthentication; subclasses also take
     * resources from it.
     */
    protected final Application application;

    @Inject
    public DataRepository(Provider<Session> session, Application application) {
        this.session = session;
        this.application = application;
    }

    /**
     * Builds one request with the access token current when it is sent.
     */
    protected interface ApiCall<T> {
        /**
         * The token passed in is session.get().getAccessToken(), read inside the Runnable that
         * send builds.
         */
        Call<T> create(String accessToken);
    }

    /**
     * Sends the call and returns the task that its body completes.
     */
    protected <T> Task<T> call(final ApiCall<T> apiCall) {
        // The body becomes the task's result unchanged, through the taskSource the callback
        // inherits.
        final ContentCallback<T, T> callback = new ContentCallback<T, T>() {
            @Override protected void onSuccess(T body) {
                taskSource.trySetResult(body);
            }
        };
        return send(apiCall, callback);
    }

    /**
     * Sends the call through a callback that turns the body into the task's result.
     */
    protected <T, R> Task<R> send(final ApiCall<T> apiCall, final ContentCallback<T, R> callback) {
        // The request is wrapped in a Runnable, so the token is read and the Call created only
        // when the callback runs it, not when send is called.
        return callback.send(new Runnable() {
            @Override public void run() {
                apiCall.create(session.get().getAccessToken()).enqueue(callback);
            }
        });
    }

    /**
     * A TaskCallback that, on the first 401, queues itself with the session's reauthentication,
     * which sends the request again when it succeeds. A failed reauthentication, reported through
     * Session.ACTION_AUTH_STATUS, fails the task with code 401.
     */
    protected abstract class ContentCallback<T, R> extends TaskCallback<T, R> {

        /**
         * Set on the first 401 and never cleared, so a second 401 goes to super.handleResponse
         * instead of starting another reauthentication.
         */
        private boolean reauthenticating;

        @Override
        protected void handleResponse(Response<T> response) {
            if (response.code() == 401 && !reauthenticating) {
                reauthenticating = true;
                Logger.debug(TAG, "Access token refused, reauthenticating");
                // The receiver is registered before addCallbackAndReauthenticate starts, so no
                // status broadcast can come before something listens for it.
                awaitReauthentication();
                session.get().addCallbackAndReauthenticate(this);
            } else {
                super.handleResponse(response);
            }
        }

        private void awaitReauthentication() {
            final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(application);
            broadcasts.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregistered on the first status broadcast, whatever it says. A broadcast
                    // without EXTRA_EXCEPTION leaves the task to the request the session sends
                    // again.
                    broadcasts.unregisterReceiver(this);
                    if (intent.hasExtra(Session.EXTRA_EXCEPTION)) {
                        // trySetError has no effect if the task has already completed.
                        taskSource.trySetError(new DataFetchException("Reauthentication failed",
                                401));
                    }
                }
            }, new IntentFilter(Session.ACTION_AUTH_STATUS));
        }
    }

    /**
     * The cached value, or null when absent or expired. Keys are taken without regard to case.
     */
    protected static <T> T getCached(com.d.a.a.a.a.b_2<DataCache.CacheEntry> cache, String key) {
        return DataCache.getCachedItem(cache, normalize(key));
    }

    protected static void putCached(com.d.a.a.a.a.b_2<DataCache.CacheEntry> cache, String key,
            Object value, long expiryPeriodMs) {
        // The entry is stored under the decimal hash of the lower-cased key. Its expiry is written
        // as epoch-millisecond digits: for example, now 1000000 and a period of 300000 give
        // "1300000".
        cache.a(String.valueOf(normalize(key).hashCode()), new DataCache.CacheEntry<>(value,
                String.valueOf(System.currentTimeMillis() + expiryPeriodMs)));
    }

    protected static void removeCached(com.d.a.a.a.a.b_2<DataCache.CacheEntry> cache, String key) {
        // Passes null under the same hashed key that putCached uses.
        cache.a(String.valueOf(normalize(key).hashCode()), null);
    }

    private static String normalize(String key) {
        // Locale.US keeps the mapping independent of the device locale, where Turkish, for
        // example, lower-cases "I" to a dotless i.
        return key.toLowerCase(java.util.Locale.US);
    }
}
