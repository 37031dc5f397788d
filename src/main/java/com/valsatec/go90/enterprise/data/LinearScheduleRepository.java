/*
 * getLinearSchedule looks in the linear cache by series, group type and page token. On a miss it
 * chains three steps: the schedule request; loadVideos, which fetches the profiles of every listed
 * asset through ProfileRepository in one fetchProfiles call; and configureAssets followed by
 * caching. cachePeriod decides how long the result stays in the cache. A failing step skips the
 * ones after it and the task carries its error, so a failed load is never cached.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Application;

import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.LinearSchedule;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileId;
import com.valsatec.go90.enterprise.model.Profiles;
import com.valsatec.go90.enterprise.networking.ContentApi;
import com.valsatec.go90.enterprise.networking.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Continuation;
import bolts.Task;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The schedule of a linear series: what is on today, upcoming and to rewatch, each group with its
 * videos loaded and its title and type set. A schedule is kept in the linear cache until the
 * first program on today ends, and at most MAX_CACHE_MILLIS; Session.clearLinearCaches drops it.
 */
@Singleton
public class LinearScheduleRepository extends DataRepository {

    /**
     * Upper bound on how long a schedule stays cached, also used when no program on today has an
     * end still ahead.
     */
    private static final long MAX_CACHE_MILLIS = TimeUnit.MINUTES.toMillis(5);

    private final ContentApi contentApi;
    private final ProfileRepository profileRepository;
    /**
     * The cache injected as "linear", separate from the "session" cache that profiles use.
     */
    private final com.d.a.a.a.a.b_2<DataCache.CacheEntry> cache;

    @Inject
    public LinearScheduleRepository(Retrofit retrofit, Provider<Session> session,
            Application application, ProfileRepository profileRepository,
            @Named("linear") com.d.a.a.a.a.b_2<DataCache.CacheEntry> cache) {
        super(session, application);
        this.contentApi = retrofit.create(ContentApi.class);
        this.profileRepository = profileRepository;
        this.cache = cache;
    }

    /**
     * @param linearType one of LinearSchedule's TYPE_ names to page that group, or null for all
     * @param paginationToken the group's token, or null for the first page
     */
    public Task<LinearSchedule> getLinearSchedule(final String seriesId, final String linearType,
            final String paginationToken) {
        // Null arguments concatenate as "null", so the first page of all groups of series s1 is
        // "schedule:s1:null:null". Each group type and page is cached apart.
        final String key = "schedule:" + seriesId + ":" + linearType + ":" + paginationToken;
        LinearSchedule cached = getCached(cache, key);
        if (cached != null) {
            // A cached schedule already has its videos set and its assets configured, since it is
            // stored only by the last step.
            return Task.forResult(cached);
        }
        return call(new ApiCall<LinearSchedule>() {
            @Override public Call<LinearSchedule> create(String accessToken) {
                return contentApi.getLinearSchedule(accessToken, seriesId, linearType, paginationToken);
            }
        }).onSuccessTask(new Continuation<LinearSchedule, Task<LinearSchedule>>() {
            @Override public Task<LinearSchedule> then(Task<LinearSchedule> task) throws Exception {
                // Runs only if the request succeeded; the task of loadVideos takes the place of
                // the request's task.
                return loadVideos(task.getResult());
            }
        }).onSuccess(new Continuation<LinearSchedule, LinearSchedule>() {
            @Override public LinearSchedule then(Task<LinearSchedule> task) throws Exception {
                LinearSchedule schedule = task.getResult();
                schedule.configureAssets(application.getResources());
                // The period is computed after the videos are set, because cachePeriod reads the
                // first video of onToday.
                putCached(cache, key, schedule, cachePeriod(schedule));
                return schedule;
            }
        });
    }

    private Task<LinearSchedule> loadVideos(final LinearSchedule schedule) {
        // Any of the three groups may be null; both loops skip those.
        final List<LinearSchedule.AssetGroup> groups = Arrays.asList(schedule.getOnToday(),
                schedule.getUpcoming(), schedule.getCatchup());
        ArrayList<String> ids = new ArrayList<>();
        for (LinearSchedule.AssetGroup group : groups) {
            if (group != null && group.getAssets() != null) {
                // Ids from all groups go into one list, so one fetchProfiles call covers them.
                // Repeats are dropped there by getMissingProfileIds.
                ids.addAll(ProfileId.toStringList(group.getAssets()));
            }
        }
        return profileRepository.fetchProfiles(ids).onSuccess(new Continuation<Profiles, LinearSchedule>() {
            @Override public LinearSchedule then(Task<Profiles> task) throws Exception {
                for (LinearSchedule.AssetGroup group : groups) {
                    if (group == null || group.getAssets() == null) {
                        continue;
                    }
                    ArrayList<AbsVideo> videos = new ArrayList<>();
                    // Videos follow the group's asset order, and the pid is compared without case.
                    // An id with no returned profile, or whose profile is not an AbsVideo, adds
                    // nothing.
                    for (ProfileId id : group.getAssets()) {
                        for (Profile profile : task.getResult().getProfiles()) {
                            if (profile instanceof AbsVideo && profile.getId().equalsIgnoreCase(id.getPid())) {
                                videos.add((AbsVideo) profile);
                            }
                        }
                    }
                    // Replaces the group's videos even when the list is empty.
                    group.setVideos(videos);
                }
                return schedule;
            }
        });
    }

    /**
     * A program ending in 120000 ms gives 120000. One ending in 600000 ms gives 300000, the cap.
     * One already ended (endsIn ≤ 0) also gives 300000.
     */
    private static long cachePeriod(LinearSchedule schedule) {
        long period = MAX_CACHE_MILLIS;
        LinearSchedule.AssetGroup onToday = schedule.getOnToday();
        if (onToday != null && onToday.hasContent()) {
            long endsIn = onToday.getVideos().get(0).getMetadata().getEndDateMillis()
                    - System.currentTimeMillis();
            if (endsIn > 0) {
                period = Math.min(period, endsIn);
            }
        }
        return period;
    }
}
