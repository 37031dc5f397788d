/*
 * Keeps profiles in the session cache under "profile:" plus the lower-cased id. store is the only
 * writer, and it attaches channel info to videos before caching. getProfile and fetchProfiles read
 * the cache first and ask the server only for what is missing, while getDefaultVideo always asks.
 * updateVideo and setProfileUpdated end in notifyListeners, which moves to the main thread and
 * calls every listener from a snapshot of the weak set.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.ChannelMap;
import com.valsatec.go90.enterprise.model.GenericSettings;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileId;
import com.valsatec.go90.enterprise.model.ProfileIds;
import com.valsatec.go90.enterprise.model.Profiles;
import com.valsatec.go90.enterprise.networking.ContentApi;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.settings.ObjectPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Continuation;
import bolts.Task;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Profiles by id (series, titles, videos, clips, celebrities, users), kept in the session cache
 * for each profile's expiry period, and the listeners told when one changes. Videos with a
 * channel get the channel's entry from the generic settings' channel map.
 */
@Singleton
public class ProfileRepository extends DataRepository {

    private final ContentApi contentApi;
    private final com.d.a.a.a.a.b_2<DataCache.CacheEntry> cache;
    private final ObjectPreference<GenericSettings> genericSettings;
    /**
     * Bound to the main looper; notifyListeners posts to it when called from another thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Views register and do not always unregister, so they are held weakly.
     */
    private final Set<ProfileListener<Profile>> listeners =
            Collections.newSetFromMap(new WeakHashMap<ProfileListener<Profile>, Boolean>());

    @Inject
    public ProfileRepository(Retrofit retrofit, Provider<Session> session, Application application,
            @Named("session") com.d.a.a.a.a.b_2<DataCache.CacheEntry> cache,
            ObjectPreference<GenericSettings> genericSettings) {
        super(session, application);
        this.contentApi = retrofit.create(ContentApi.class);
        this.cache = cache;
        this.genericSettings = genericSettings;
    }

    /**
     * The cached profile, or the server's. An unknown or empty id fails with code 404.
     */
    public Task<Profile> getProfile(final String id) {
        // Checked first: key() lower-cases the id and cannot take null.
        if (TextUtils.isEmpty(id)) {
            return Task.forError(new DataFetchException("No profile id", 404));
        }
        Profile cached = getCachedProfile(id);
        if (cached != null) {
            return Task.forResult(cached);
        }
        return call(new ApiCall<Profile>() {
            @Override public Call<Profile> create(String accessToken) {
                return contentApi.getProfile(accessToken, id);
            }
        }).onSuccess(new Continuation<Profile, Profile>() {
            @Override public Profile then(Task<Profile> task) throws Exception {
                // Stored before returning, so the next getProfile for this id is served from the
                // cache; listeners are not told.
                store(task.getResult());
                return task.getResult();
            }
        });
    }

    /**
     * The signed-in user's own profile; guests have none, and the task fails with code 404.
     */
    public Task<Profile> getCurrentProfile() {
        // A guest's profile id is null or empty, which takes the 404 branch of getProfile.
        return getProfile(session.get().getProfileId());
    }

    /**
     * True after the user's own profile changed elsewhere (a new picture): the cached copy is
     * dropped, the profile fetched again and the listeners told. False changes nothing.
     */
    public void setProfileUpdated(boolean updated) {
        if (updated) {
            String id = session.get().getProfileId();
            if (!TextUtils.isEmpty(id)) {
                // Removed first, so getProfile misses the cache and requests the profile instead
                // of returning the old copy.
                removeCached(cache, key(id));
                // If the fetch fails the continuation does not run, so listeners hear only of a
                // profile that was fetched.
                getProfile(id).onSuccess(new Continuation<Profile, Void>() {
                    @Override public Void then(Task<Profile> task) throws Exception {
                        notifyListeners(task.getResult());
                        return null;
                    }
                });
            }
        }
    }

    /**
     * The video a series starts with, fetched each time because it follows the viewer's progress.
     */
    public Task<Profile> getDefaultVideo(final String seriesId) {
        // No cache lookup before the request. The result is still stored, so a later getProfile on
        // its id hits the cache.
        return call(new ApiCall<Profile>() {
            @Override public Call<Profile> create(String accessToken) {
                return contentApi.getDefaultVideo(accessToken, seriesId);
            }
        }).onSuccess(new Continuation<Profile, Profile>() {
            @Override public Profile then(Task<Profile> task) throws Exception {
                store(task.getResult());
                return task.getResult();
            }
        });
    }

    /**
     * The profiles of the ids, in their order, fetching those not cached in one request. Ids the
     * server does not know are left out.
     */
    public Task<Profiles> fetchProfiles(final List<String> ids) {
        // For ids ["A", "b", "A"] with "b" cached, missing is ["A"] and one request asks for it.
        final ArrayList<String> missing = getMissingProfileIds(ids);
        // When nothing is missing, a completed task with a null result stands in for the request,
        // and the continuation skips the loop over fetched profiles.
        Task<Profiles> fetched = missing.isEmpty() ? Task.<Profiles>forResult(null)
                : call(new ApiCall<Profiles>() {
                    @Override public Call<Profiles> create(String accessToken) {
                        return contentApi.getProfiles(accessToken, new ProfileIds(missing));
                    }
                });
        return fetched.onSuccess(new Continuation<Profiles, Profiles>() {
            @Override public Profiles then(Task<Profiles> task) throws Exception {
                Map<String, Profile> byId = new HashMap<>();
                if (task.getResult() != null && task.getResult().getProfiles() != null) {
                    for (Profile profile : task.getResult().getProfiles()) {
                        store(profile);
                        // Indexed by key(), so ids given in another case still match the fetched
                        // profile.
                        byId.put(key(profile.getId()), profile);
                    }
                }
                // The list is sized to the ids; repeats and unknown ids leave it shorter.
                Profiles result = new Profiles(new ArrayList<Profile>(ids.size()));
                for (String id : ids) {
                    // remove hands out each fetched profile once; a repeat of the id falls to the
                    // cache, which store has just filled.
                    Profile profile = byId.containsKey(key(id)) ? byId.remove(key(id))
                            : getCachedProfile(id);
                    // The contains check keeps a profile equal to one already added from appearing
                    // twice.
                    if (profile != null && !result.getProfiles().contains(profile)) {
                        result.addProfile(profile);
                    }
                }
                return result;
            }
        });
    }

    public Profile getCachedProfile(String id) {
        // A null or empty id gives null without reading the cache.
        return TextUtils.isEmpty(id) ? null : DataRepository.<Profile>getCached(cache, key(id));
    }

    /**
     * The cached profiles of the ids, in their order; ids not cached are skipped.
     */
    public ArrayList<Profile> getProfiles(List<String> ids) {
        ArrayList<Profile> profiles = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                Profile profile = getCachedProfile(id);
                if (profile != null) {
                    profiles.add(profile);
                }
            }
        }
        return profiles;
    }

    /**
     * The ids without a cached profile, in their order and without repeats.
     */
    public ArrayList<String> getMissingProfileIds(List<String> ids) {
        ArrayList<String> missing = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                // Empty ids are skipped, as are ids already cached or already listed.
                if (!TextUtils.isEmpty(id) && getCachedProfile(id) == null && !missing.contains(id)) {
                    missing.add(id);
                }
            }
        }
        return missing;
    }

    /**
     * The same for the ids of a profile group.
     */
    public ArrayList<String> getMissingProfileIds(ArrayList<ProfileId> ids) {
        // A null list passes through as null and gives an empty result.
        return getMissingProfileIds(ids == null ? null : ProfileId.toStringList(ids));
    }

    /**
     * Keeps the changed profile (a video's new comment count or progress, a follow, new stats)
     * and tells the listeners.
     */
    public void updateVideo(Profile profile) {
        // Stored before notifying, so a listener that reads the cache sees the new profile.
        store(profile);
        notifyListeners(profile);
    }

    public void addListener(ProfileListener<Profile> listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProfileListener<Profile> listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Caches a profile from any answer (a rail, a schedule) without telling the listeners.
     */
    void store(Profile profile) {
        if (profile != null && profile.getId() != null) {
            attachChannelInfo(profile);
            // Each profile stays cached for its own expiry period; profiles without an id are not
            // cached.
            putCached(cache, key(profile.getId()), profile, profile.getExpiryPeriodMs());
        }
    }

    private void notifyListeners(final Profile profile) {
        // Off the main thread the method re-posts itself and returns; the posted run passes this
        // check and calls the listeners on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    notifyListeners(profile);
                }
            });
            return;
        }
        ArrayList<ProfileListener<Profile>> current;
        synchronized (listeners) {
            // Copied under the lock, so a listener may add or remove listeners during the loop,
            // and the lock is not held while listeners run.
            current = new ArrayList<>(listeners);
        }
        for (ProfileListener<Profile> listener : current) {
            listener.onProfileUpdated(profile);
        }
    }

    private void attachChannelInfo(Profile profile) {
        if (!(profile instanceof AbsVideo)) {
            return;
        }
        AbsVideo.Metadata metadata = ((AbsVideo) profile).getMetadata();
        AbsVideo.Metadata.Channel channel = metadata == null ? null : metadata.getChannel();
        // Nothing to do without a channel or a lookup id, or when the info is already set, so
        // storing the same profile again does not look it up twice.
        if (channel == null || channel.getChannelInfo() != null || channel.getChannelLookupId() == null) {
            return;
        }
        GenericSettings settings = genericSettings.get();
        // With no saved settings or no channel map, the channel keeps no info; a later store of
        // the profile tries again.
        ChannelMap channelMap = settings == null ? null : settings.getChannelMap();
        if (channelMap != null) {
            channel.setChannelInfo(channelMap.getItem(channel.getChannelLookupId()));
        }
    }

    private static String key(String id) {
        // Id "AbC" gives "profile:abc"; getCached lower-cases it again without change.
        return "profile:" + id.toLowerCase(Locale.US);
    }
}
