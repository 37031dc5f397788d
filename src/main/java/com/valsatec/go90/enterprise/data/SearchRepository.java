/*
 * Wraps the ContentApi search endpoint. search sends only the query; searchGroup adds the type,
 * offset and limit of one group and uses groupOfType to pick that group out of the ProfileGroups
 * response. Groups arrive holding profile ids only. hydrateGroup then loads their profiles through
 * ProfileRepository and stores them on the same group object, so a caller chains a group from
 * search or searchGroup into hydrateGroup. getTrendingSearches is a plain request through the
 * DataRepository call helper.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Application;

import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileGroups;
import com.valsatec.go90.enterprise.model.ProfileId;
import com.valsatec.go90.enterprise.model.Profiles;
import com.valsatec.go90.enterprise.model.TrendingSearches;
import com.valsatec.go90.enterprise.networking.ContentApi;
import com.valsatec.go90.enterprise.networking.Session;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Continuation;
import bolts.Task;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Search: the result groups of a query (shows, videos, celebrities), further windows of one group,
 * the profiles of a group, and the trending searches.
 */
@Singleton
public class SearchRepository extends DataRepository {

    /**
     * Group type strings, sent to the server as the type parameter and matched by groupOfType;
     * TYPE_COLLECTIONS maps to the channels group.
     */
    static final String TYPE_SHOWS = "shows";
    static final String TYPE_VIDEOS = "videos";
    static final String TYPE_CELEBRITIES = "celebrities";
    static final String TYPE_PEOPLE = "people";
    static final String TYPE_COLLECTIONS = "collections";

    private final ContentApi contentApi;
    private final ProfileRepository profileRepository;

    @Inject
    public SearchRepository(Retrofit retrofit, Provider<Session> session, Application application,
            ProfileRepository profileRepository) {
        super(session, application);
        this.contentApi = retrofit.create(ContentApi.class);
        this.profileRepository = profileRepository;
    }

    /**
     * Every group with results, each holding the ids of its first results and its total count.
     */
    public Task<ProfileGroups> search(final String query) {
        return call(new ApiCall<ProfileGroups>() {
            @Override public Call<ProfileGroups> create(String accessToken) {
                // The nulls leave type, offset and limit unset, so the request asks for every
                // group rather than one window.
                return contentApi.search(accessToken, query, null, null, null);
            }
        });
    }

    /**
     * The window of one group (a type of ProfileGroups.Group.getType()) from offset; null when the
     * group has no results.
     */
    public Task<ProfileGroups.Group> searchGroup(final String type, final String query, final int offset,
            final int limit) {
        return call(new ApiCall<ProfileGroups>() {
            @Override public Call<ProfileGroups> create(String accessToken) {
                return contentApi.search(accessToken, query, type, offset, limit);
            }
        }).onSuccess(new Continuation<ProfileGroups, ProfileGroups.Group>() {
            @Override public ProfileGroups.Group then(Task<ProfileGroups> task) throws Exception {
                // Only the group of the requested type is kept. The result is null when the
                // response or the type is null, when the type is not one of the constants, or when
                // that group is absent.
                return groupOfType(task.getResult(), type);
            }
        });
    }

    /**
     * Loads the profiles of the group's ids into the group.
     */
    public Task<ProfileGroups.Group> hydrateGroup(final ProfileGroups.Group group) {
        // A group without items is returned unchanged, and no profile request is made.
        if (!group.hasItems()) {
            return Task.forResult(group);
        }
        return profileRepository.fetchProfiles(ProfileId.toStringList(group.getItems()))
                .onSuccess(new Continuation<Profiles, ProfileGroups.Group>() {
                    @Override public ProfileGroups.Group then(Task<Profiles> task) throws Exception {
                        // The profiles are copied into a new list, so the group holds its own
                        // list.
                        group.setProfiles(new ArrayList<Profile>(task.getResult().getProfiles()));
                        return group;
                    }
                });
    }

    public Task<TrendingSearches> getTrendingSearches() {
        return call(new ApiCall<TrendingSearches>() {
            @Override public Call<TrendingSearches> create(String accessToken) {
                return contentApi.getTrendingSearches(accessToken);
            }
        });
    }

    private static ProfileGroups.Group groupOfType(ProfileGroups groups, String type) {
        // This check must come before the switch, because switching on a null String throws
        // NullPointerException.
        if (groups == null || type == null) {
            return null;
        }
        switch (type) {
            case TYPE_SHOWS:
                return groups.getShows();
            case TYPE_VIDEOS:
                return groups.getVideos();
            case TYPE_CELEBRITIES:
                return groups.getCelebrities();
            case TYPE_PEOPLE:
                return groups.getPeople();
            case TYPE_COLLECTIONS:
                // The collections type reads getChannels; no getter is named after collections.
                return groups.getChannels();
            default:
                return null;
        }
    }
}
