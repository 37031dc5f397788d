/*
 * Three lookups that do not depend on each other, each sent through DataRepository.call.
 * getLiveStatus builds its URL from the global settings. getMoreLikeThis chains the related-asset
 * request with ProfileRepository.fetchProfiles and carries the partly built MoreLikeThis between
 * the two continuations in a Capture. None of the results is cached here.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Application;
import android.text.TextUtils;

import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.CastCrew;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.model.LiveStatus;
import com.valsatec.go90.enterprise.model.MoreLikeThis;
import com.valsatec.go90.enterprise.model.Profiles;
import com.valsatec.go90.enterprise.model.ProfileId;
import com.valsatec.go90.enterprise.networking.ContentApi;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.settings.ObjectPreference;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * What a video page shows beside the video: the live status of a live program (its actual start
 * and end), the cast and crew, and more like this.
 */
@Singleton
public class LiveStatusRepository extends DataRepository {

    /**
     * A relative path, used when the global settings are absent or give no status host.
     */
    private static final String DEFAULT_LIVE_STATUS_PATH = "live/";

    private final ContentApi contentApi;
    private final ProfileRepository profileRepository;
    private final ObjectPreference<GlobalSettings> globalSettings;

    @Inject
    public LiveStatusRepository(Retrofit retrofit, Provider<Session> session,
            Application application, ProfileRepository profileRepository,
            ObjectPreference<GlobalSettings> globalSettings) {
        super(session, application);
        this.contentApi = retrofit.create(ContentApi.class);
        this.profileRepository = profileRepository;
        this.globalSettings = globalSettings;
    }

    /**
     * Read from the status host of the global settings (liveStatusCdn) as "{videoId}.json".
     */
    public Task<LiveStatus> getLiveStatus(final AbsVideo video) {
        GlobalSettings settings = globalSettings.get();
        // Settings that were never saved read as null and count as no host.
        String base = settings == null ? null : settings.getLiveStatusCdn();
        if (TextUtils.isEmpty(base)) {
            base = DEFAULT_LIVE_STATUS_PATH;
        }
        // Exactly one slash joins base and id: base "status" or "status/" with id "v1" both give
        // "status/v1.json", and the default gives "live/v1.json".
        final String url = (base.endsWith("/") ? base : base + "/") + video.getId() + ".json";
        // The URL is fixed before the ApiCall is built; only the token is read again when the
        // request is created.
        return call(new ApiCall<LiveStatus>() {
            @Override public Call<LiveStatus> create(String accessToken) {
                return contentApi.getLiveStatus(accessToken, url);
            }
        });
    }

    /**
     * The cast and crew of the video's series or title, each with the celebrity's profile.
     */
    public Task<CastCrew> getCastCrew(final String videoId) {
        return call(new ApiCall<CastCrew>() {
            @Override public Call<CastCrew> create(String accessToken) {
                return contentApi.getCastCrew(accessToken, videoId);
            }
        });
    }

    /**
     * Profiles like the given one, with their profiles loaded.
     */
    public Task<MoreLikeThis> getMoreLikeThis(final String profileId) {
        // Holds the MoreLikeThis between the continuations, since the second one receives only the
        // Profiles.
        final Capture<MoreLikeThis> result = new Capture<>();
        return call(new ApiCall<ContentApi.RelatedAssets>() {
            @Override public Call<ContentApi.RelatedAssets> create(String accessToken) {
                return contentApi.getMoreLikeThis(accessToken, profileId);
            }
        }).onSuccessTask(new Continuation<ContentApi.RelatedAssets, Task<Profiles>>() {
            @Override public Task<Profiles> then(Task<ContentApi.RelatedAssets> task) throws Exception {
                MoreLikeThis moreLikeThis = new MoreLikeThis();
                moreLikeThis.setAttributionId(task.getResult().getAttributionId());
                ArrayList<ProfileId> assets = task.getResult().getAssets();
                // A null asset list becomes an empty one, so setAssets never gets null.
                moreLikeThis.setAssets(assets != null ? assets : new ArrayList<ProfileId>());
                result.set(moreLikeThis);
                ArrayList<String> ids = ProfileId.toStringList(moreLikeThis.getAssets());
                // For an empty id list, getMissingProfileIds finds nothing to fetch, so no request
                // is sent and an empty Profiles results.
                return profileRepository.fetchProfiles(ids != null ? ids : new ArrayList<String>());
            }
        }).onSuccess(new Continuation<Profiles, MoreLikeThis>() {
            @Override public MoreLikeThis then(Task<Profiles> task) throws Exception {
                // A new list in the order of fetchProfiles, which follows the asset ids; ids the
                // server did not return are absent.
                result.get().setProfiles(new ArrayList<>(task.getResult().getProfiles()));
                return result.get();
            }
        });
    }
}
