/*
 * Shows one group of a linear schedule and pages through it. The group comes from the schedule
 * passed in. When that schedule is missing or lacks the group, onViewCreated starts a fetch of the
 * whole schedule instead. findGroup picks the group by linearType from any schedule or page. The
 * held group's pagination token drives each next-page request, and each merged page moves that
 * token on.
 */
package com.valsatec.go90.enterprise.fragment;

import android.os.Bundle;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.data.LinearScheduleRepository;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.LinearSchedule;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.List;

import javax.inject.Inject;

/**
 * One group of a linear series' schedule (on today, upcoming or rewatch), one row per video,
 * paged in as the list is scrolled. Opened from the title of a linear schedule rail.
 */
public class LinearScheduleFragment extends PagedVideosFragment<LinearSchedule> {
    private static final String TAG = LinearScheduleFragment.class.getSimpleName();

    @Inject
    LinearScheduleRepository scheduleRepository;

    private String seriesId;
    private String linearType;
    private LinearSchedule schedule;
    private LinearSchedule.AssetGroup assetGroup;

    public LinearScheduleFragment() {
        super(EpisodeRowsAdapter.TITLE_EPISODE);
    }

    /**
     * linearId is the linear type of the group to show, one of LinearSchedule's TYPE_ names. The
     * schedule may be null when the rail had not loaded it; it is fetched then.
     */
    public static LinearScheduleFragment newInstance(String seriesId, LinearSchedule schedule, String linearId) {
        Bundle args = new Bundle(3);
        args.putString("SeriesId", seriesId);
        args.putParcelable("Schedule", schedule);
        args.putString("LinearType", linearId);

        LinearScheduleFragment fragment = new LinearScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Go90Application.getInstance().getComponent().inject(this);
        Bundle args = getArguments();
        seriesId = args.getString("SeriesId");
        // linearType must be set before findGroup runs, because it chooses the group.
        linearType = args.getString("LinearType");
        // A schedule kept from an earlier view already holds the pages loaded since.
        if (schedule == null) {
            schedule = args.getParcelable("Schedule");
            assetGroup = findGroup(schedule);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (assetGroup == null) {
            // Paging stays off while no group is held, so scrolling cannot ask for a page without
            // a token.
            paginator.setHasMore(false);
            loadSchedule();
        } else {
            showGroup();
        }
    }

    @Override
    public String getTitle() {
        return assetGroup != null && assetGroup.getTitle() != null ? assetGroup.getTitle() : "";
    }

    @Override
    public boolean isLoading() {
        // Reports loading for as long as no group is held, which covers the time the fetch is in
        // flight.
        return super.isLoading() || assetGroup == null;
    }

    @Override
    protected boolean hasNextPage() {
        return assetGroup != null && assetGroup.hasPaginationToken();
    }

    /**
     * The page's group of the same type is the one added and merged.
     */
    @Override
    protected Task<LinearSchedule> loadNextPage() {
        // Called only when hasNextPage is true, so assetGroup is set here.
        return scheduleRepository.getLinearSchedule(seriesId, linearType, assetGroup.getPaginationToken());
    }

    @Override
    protected List<AbsVideo> getVideos(LinearSchedule page) {
        LinearSchedule.AssetGroup group = findGroup(page);
        // A page that lacks this type's group yields null, and that ends paging.
        return group != null ? group.getVideos() : null;
    }

    @Override
    protected void mergePage(LinearSchedule page) {
        // Runs only after getVideos found videos in the same page, so the page's group exists.
        // Merging it moves the held group on to that page's token.
        assetGroup.merge(findGroup(page));
    }

    private void loadSchedule() {
        setLoading(true);
        // Asks with no type and no token, then takes this page's group out of the answer.
        scheduleRepository.getLinearSchedule(seriesId, null, null).continueWith(new Continuation<LinearSchedule, Void>() {
            @Override
            public Void then(Task<LinearSchedule> task) throws Exception {
                if (task.isFaulted()) {
                    // On failure assetGroup stays null, and showGroup below still ends the loading
                    // state with no rows.
                    Logger.error(TAG, "Failed to fetch the linear schedule of " + seriesId, task.getError());
                } else {
                    schedule = task.getResult();
                    assetGroup = findGroup(schedule);
                }
                // With the view gone the rows are not shown here; a later onViewCreated shows the
                // group kept by this callback.
                if (recyclerView != null) {
                    showGroup();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void showGroup() {
        showVideos(assetGroup != null ? assetGroup.getVideos() : null);
    }

    /**
     * The group of this page's linear type, or null when the schedule is null or lacks it.
     */
    private LinearSchedule.AssetGroup findGroup(LinearSchedule schedule) {
        // The null check is needed because a switch on a null String throws NullPointerException.
        // An unknown type also gives null.
        if (schedule == null || linearType == null) {
            return null;
        }
        switch (linearType) {
            case LinearSchedule.TYPE_ON_TODAY:
                return schedule.getOnToday();
            case LinearSchedule.TYPE_UPCOMING:
                return schedule.getUpcoming();
            case LinearSchedule.TYPE_CATCHUP:
                return schedule.getCatchup();
            default:
                return null;
        }
    }
}
