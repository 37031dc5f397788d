/*
 * Resolves rail ids to CollectionRail objects: ids already cached are answered from the cache, the
 * rest are asked for in one collections request, and each returned rail is cached under a
 * lower-cased key with its own expiry. Profiles of the items inside the rails are stored in
 * ProfileRepository as they arrive. The answer follows the order of the requested ids.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Application;

import com.valsatec.go90.enterprise.model.CollectionRail;
import com.valsatec.go90.enterprise.model.CollectionRailItem;
import com.valsatec.go90.enterprise.model.CollectionResponse;
import com.valsatec.go90.enterprise.model.CollectionsRequest;
import com.valsatec.go90.enterprise.model.CollectionsResponse;
import com.valsatec.go90.enterprise.networking.ContentApi;
import com.valsatec.go90.enterprise.networking.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Continuation;
import bolts.Task;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Collection rails with their items, kept in the session cache for each rail's expiry period. The
 * profiles that come inside a rail are handed to ProfileRepository's cache.
 */
@Singleton
public class CollectionRailRepository extends DataRepository {

    private final ContentApi contentApi;
    /**
     * Injected under the name "session"; rails are read and written here only through
     * DataRepository's getCached, putCached and removeCached, with keys from key.
     */
    private final com.d.a.a.a.a.b_2<DataCache.CacheEntry> cache;
    private final ProfileRepository profileRepository;

    @Inject
    public CollectionRailRepository(Retrofit retrofit, Provider<Session> session,
            Application application,
            @Named("session") com.d.a.a.a.a.b_2<DataCache.CacheEntry> cache,
            ProfileRepository profileRepository) {
        super(session, application);
        this.contentApi = retrofit.create(ContentApi.class);
        this.cache = cache;
        this.profileRepository = profileRepository;
    }

    /**
     * The rails of the ids, in their order, fetching those not cached in one request. Ids the
     * server does not know are left out.
     */
    public Task<List<CollectionRail>> fetchCollectionRails(final ArrayList<String> ids) {
        // Cache lookups go through key, so case does not matter there, but missing.contains
        // compares exact strings: if "Top" and "top" are both uncached, both are sent.
        final ArrayList<String> missing = new ArrayList<>();
        for (String id : ids) {
            if (getCachedRail(id) == null && !missing.contains(id)) {
                missing.add(id);
            }
        }
        // When every id is cached no request is made, and the continuation gets a null result,
        // which it treats as no new rails.
        Task<CollectionsResponse> fetched = missing.isEmpty()
                ? Task.<CollectionsResponse>forResult(null)
                : call(new ApiCall<CollectionsResponse>() {
                    @Override public Call<CollectionsResponse> create(String accessToken) {
                        return contentApi.getCollections(accessToken, new CollectionsRequest(missing));
                    }
                });
        return fetched.onSuccess(new Continuation<CollectionsResponse, List<CollectionRail>>() {
            @Override public List<CollectionRail> then(Task<CollectionsResponse> task) throws Exception {
                Map<String, CollectionRail> byId = new HashMap<>();
                if (task.getResult() != null && task.getResult().getCollections() != null) {
                    for (CollectionResponse response : task.getResult().getCollections()) {
                        CollectionRail rail = response.getCol();
                        // Entries with no rail or no id cannot be keyed, so they are skipped and
                        // neither cached nor returned.
                        if (rail == null || rail.getId() == null) {
                            continue;
                        }
                        // The response's attrId is copied onto the rail before caching, so cached
                        // copies keep it.
                        rail.setAttrId(response.getAttrId());
                        if (rail.getProfileList() != null) {
                            for (CollectionRailItem item : rail.getProfileList()) {
                                profileRepository.store(item.getProfile());
                            }
                        }
                        // Each rail is cached with the expiry period it came with.
                        putCached(cache, key(rail.getId()), rail, rail.getExpiryPeriodMs());
                        byId.put(key(rail.getId()), rail);
                    }
                }
                List<CollectionRail> rails = new ArrayList<>(ids.size());
                for (String id : ids) {
                    // Freshly fetched rails win over the cache; any other id falls back to a cache
                    // read, which is null for an id the server did not return, so that id is
                    // dropped.
                    CollectionRail rail = byId.containsKey(key(id)) ? byId.get(key(id)) : getCachedRail(id);
                    // contains stops one rail appearing twice, e.g. ids "Top" and "top" share one
                    // key and yield one entry.
                    if (rail != null && !rails.contains(rail)) {
                        rails.add(rail);
                    }
                }
                return rails;
            }
        });
    }

    public CollectionRail getCachedRail(String id) {
        // A null id answers null instead of failing inside key.
        return id == null ? null : DataRepository.<CollectionRail>getCached(cache, key(id));
    }

    /**
     * Drops the rail from the cache, so the next fetch asks the server again.
     */
    public void invalidate(CollectionRail rail) {
        if (rail != null && rail.getId() != null) {
            removeCached(cache, key(rail.getId()));
        }
    }

    /**
     * Lower-casing with Locale.US keeps keys the same whatever the device locale; "Top" and "top"
     * both become "rail:top".
     */
    private static String key(String id) {
        return "rail:" + id.toLowerCase(Locale.US);
    }
}
