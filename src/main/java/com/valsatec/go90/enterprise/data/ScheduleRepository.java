/*
 * Pages the live schedule in two steps: a ContentApi request for the page after the caller's
 * token, then ProfileRepository.fetchProfiles for that page's profile ids. The second step decides
 * what to return: the new page on the first call, or the caller's schedule with the page merged in
 * and the profiles added, so one LiveSchedule object grows across calls. onSuccessTask and
 * onSuccess pass any failure of either step through to the returned task, skipping the later
 * steps.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Application;

import com.valsatec.go90.enterprise.model.LiveSchedule;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileId;
import com.valsatec.go90.enterprise.model.Profiles;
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
 * The live schedule: live programs of every channel from a given time, in air date order, a page
 * at a time, with their profiles loaded.
 */
@Singleton
public class ScheduleRepository extends DataRepository {

    private final ContentApi contentApi;
    private final ProfileRepository profileRepository;

    @Inject
    public ScheduleRepository(Retrofit retrofit, Provider<Session> session, Application application,
            ProfileRepository profileRepository) {
        super(session, application);
        this.contentApi = retrofit.create(ContentApi.class);
        this.profileRepository = profileRepository;
    }

    /**
     * Without a schedule, the first page from epochMillis. With one, its next page is merged into
     * it and the same schedule is returned; a schedule without a token has no more pages and is
     * returned as it is.
     */
    public Task<LiveSchedule> fetchLiveSchedule(final long epochMillis, final LiveSchedule loaded) {
        if (loaded != null && !loaded.hasPaginationToken()) {
            return Task.forResult(loaded);
        }
        // A null token asks for the first page from epochMillis. E.g. a first call with loaded
        // null returns page one; the next call passes that page, sends its token and merges page
        // two into it.
        final String token = loaded == null ? null : loaded.getPaginationToken();
        return call(new ApiCall<LiveSchedule>() {
            @Override public Call<LiveSchedule> create(String accessToken) {
                return contentApi.getLiveSchedule(accessToken, epochMillis, token);
            }
        }).onSuccessTask(new Continuation<LiveSchedule, Task<LiveSchedule>>() {
            @Override public Task<LiveSchedule> then(Task<LiveSchedule> task) throws Exception {
                final LiveSchedule page = task.getResult();
                // A page without profile ids still goes through fetchProfiles, with an empty list.
                ArrayList<String> ids = page.hasProfileIds()
                        ? ProfileId.toStringList(page.getProfileIds()) : new ArrayList<String>();
                return profileRepository.fetchProfiles(ids).onSuccess(
                        new Continuation<Profiles, LiveSchedule>() {
                    @Override public LiveSchedule then(Task<Profiles> profiles) throws Exception {
                        LiveSchedule schedule = loaded != null ? loaded : page;
                        // loaded is changed in place, so anyone else holding it also sees the
                        // merged page and the added profiles.
                        if (loaded != null) {
                            loaded.merge(page);
                        }
                        for (Profile profile : profiles.getResult().getProfiles()) {
                            schedule.addProfile(profile);
                        }
                        return schedule;
                    }
                });
            }
        });
    }
}
