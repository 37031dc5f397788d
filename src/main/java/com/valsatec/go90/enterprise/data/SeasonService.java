/*
 * Fetches season overviews and season pages from ContentApi and, before completing, fills in each
 * episode's video from ProfileRepository. Both getSeasonOverview overloads and getSeasonPage end
 * in loadVideos, which collects the pids of episodes still lacking a video, fetches those profiles
 * and assigns the matching AbsVideo objects in place. getSeasonOverview also stamps the parent
 * profile and series id onto the overview before loadOverview runs. A failed request skips every
 * later step and faults the returned task.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Application;

import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.Profiles;
import com.valsatec.go90.enterprise.model.Season;
import com.valsatec.go90.enterprise.model.SeasonOverview;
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
 * Seasons of a series: the overview (its season numbers and the episodes of one season, or the
 * series' extras) and further pages of a season. Episodes come as ids; their videos are loaded
 * through ProfileRepository before a task completes.
 */
@Singleton
public class SeasonService extends DataRepository {

    private final ContentApi contentApi;
    private final ProfileRepository profileRepository;

    @Inject
    public SeasonService(Retrofit retrofit, Provider<Session> session, Application application,
            ProfileRepository profileRepository) {
        super(session, application);
        this.contentApi = retrofit.create(ContentApi.class);
        this.profileRepository = profileRepository;
    }

    /**
     * The first season of the series, with the series as parent when it is cached.
     */
    public Task<SeasonOverview> getSeasonOverview(String seriesId) {
        // The parent comes from ProfileRepository's cache and may be null when the series is not
        // cached. No season, no context and no extras are requested.
        return getSeasonOverview(profileRepository.getCachedProfile(seriesId), seriesId, null, null,
                false);
    }

    /**
     * @param seasonNumber the season to show, or null for the server's choice: the first season,
     *                     or for the "favorites" context the latest
     * @param context      the screen asking, e.g. "favorites"; may be null
     * @param seriesLevelContent true for the series' extras (clips outside the seasons)
     */
    public Task<SeasonOverview> getSeasonOverview(final Profile parent, final String seriesId,
            final Integer seasonNumber, final String context, final boolean seriesLevelContent) {
        return call(new ApiCall<SeasonOverview>() {
            @Override public Call<SeasonOverview> create(String accessToken) {
                return contentApi.getSeasonOverview(accessToken, seriesId, seasonNumber, context,
                        seriesLevelContent);
            }
        }).onSuccessTask(new Continuation<SeasonOverview, Task<SeasonOverview>>() {
            @Override public Task<SeasonOverview> then(Task<SeasonOverview> task) throws Exception {
                SeasonOverview overview = task.getResult();
                // Parent and series id are taken from the arguments, not from the response, and
                // are set before the videos load.
                overview.setParent(parent);
                overview.setSeriesId(seriesId);
                return loadOverview(overview);
            }
        });
    }

    /**
     * Loads the videos of the overview's season into it.
     */
    public Task<SeasonOverview> loadOverview(final SeasonOverview overview) {
        // loadVideos fills the episodes of overview.getContent() in place, so its Season result is
        // dropped and the overview itself is returned. When the content is null or has no
        // episodes, the task completes at once.
        return loadVideos(overview.getContent()).onSuccess(new Continuation<Season, SeasonOverview>() {
            @Override public SeasonOverview then(Task<Season> task) throws Exception {
                return overview;
            }
        });
    }

    /**
     * The page after the token, with its videos; the token names the season (or the extras), so
     * the season number only serves when there is none.
     */
    public Task<Season> getSeasonPage(final String seriesId, final int seasonNumber,
            final String paginationToken) {
        return call(new ApiCall<Season>() {
            @Override public Call<Season> create(String accessToken) {
                return contentApi.getSeasonPage(accessToken, seriesId, seasonNumber, paginationToken);
            }
        }).onSuccessTask(new Continuation<Season, Task<Season>>() {
            @Override public Task<Season> then(Task<Season> task) throws Exception {
                // The page's episodes get their videos before the task completes, as with
                // overviews.
                return loadVideos(task.getResult());
            }
        });
    }

    private Task<Season> loadVideos(final Season season) {
        // A null season, or one without episodes, completes immediately with the same value and
        // makes no profile request.
        if (season == null || !season.hasEpisodes()) {
            return Task.forResult(season);
        }
        ArrayList<String> ids = new ArrayList<>();
        for (Season.Episode episode : season.getEpisodes()) {
            // Episodes that already have a video or lack a pid are not requested again, so
            // reloading an overview fetches only what is missing. If nothing is missing, an empty
            // list is still passed to fetchProfiles.
            if (episode.getVideo() == null && episode.getPid() != null) {
                ids.add(episode.getPid());
            }
        }
        return profileRepository.fetchProfiles(ids).onSuccess(new Continuation<Profiles, Season>() {
            @Override public Season then(Task<Profiles> task) throws Exception {
                for (Season.Episode episode : season.getEpisodes()) {
                    for (Profile profile : task.getResult().getProfiles()) {
                        // Every episode is checked against every returned profile, the id compared
                        // ignoring case, and only AbsVideo profiles are taken. E.g. pid "ab1"
                        // matches profile id "AB1"; an episode whose profile is not returned keeps
                        // a null video.
                        if (profile instanceof AbsVideo && profile.getId().equalsIgnoreCase(episode.getPid())) {
                            episode.setVideo((AbsVideo) profile);
                        }
                    }
                }
                return season;
            }
        });
    }
}
