package com.valsatec.go90.enterprise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.data.LinearScheduleRepository;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.LinearSchedule;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.video.PlaybackController;
import com.valsatec.go90.enterprise.view.InfiniteScrollHelper;

import javax.inject.Inject;

/**
 * One group of a linear series' schedule (on today, upcoming or rewatch), one row per video,
 * paged in as the list is scrolled. Opened from the title of a linear schedule rail.
 */
public class LinearScheduleFragment extends PlaybackBrowseFragment implements InfiniteScrollHelper.PaginationListener {
    private static final String TAG = LinearScheduleFragment.class.getSimpleName();

    @Inject
    LinearScheduleRepository scheduleRepository;

    private String seriesId;
    private String linearType;
    private LinearSchedule schedule;
    private LinearSchedule.AssetGroup assetGroup;
    private EpisodeRowsAdapter adapter;
    private InfiniteScrollHelper paginator;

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
        adapter = new EpisodeRowsAdapter(LayoutInflater.from(getContext()), EpisodeRowsAdapter.TITLE_EPISODE);
        recyclerView.setAdapter(adapter);
        paginator = new InfiniteScrollHelper(recyclerView, this);
        if (assetGroup == null) {
            paginator.setHasMore(false);
            loadSchedule();
        } else {
            showGroup();
        }
    }

    @Override
    public boolean hasSeasons() {
        return true;
    }

    @Override
    public String getSeriesKey() {
        return assetGroup != null && assetGroup.getTitle() != null ? assetGroup.getTitle() : "";
    }

    @Override
    public boolean isLoading() {
        return adapter == null || adapter.isLoadingMore() || assetGroup == null;
    }

    /**
     * Asks for the group's next page; the page's group of the same type is added and merged. A
     * failed page leaves paging on for the next scroll.
     */
    @Override
    public void onLoadMore() {
        if (!assetGroup.hasPaginationToken()) {
            paginator.setHasMore(false);
            return;
        }
        adapter.setLoadingMore(true);
        scheduleRepository.getLinearSchedule(seriesId, linearType, assetGroup.getPaginationToken())
                .continueWith(new Continuation<LinearSchedule, Void>() {
                    @Override
                    public Void then(Task<LinearSchedule> task) throws Exception {
                        adapter.setLoadingMore(false);
                        if (task.isFaulted()) {
                            Logger.error(TAG, "Error paginating linear assets", task.getError());
                            return null;
                        }
                        LinearSchedule.AssetGroup page = findGroup(task.getResult());
                        if (page != null && page.hasContent()) {
                            adapter.addItems(page.getVideos());
                            assetGroup.merge(page);
                            paginator.setHasMore(page.hasPaginationToken());
                        } else {
                            paginator.setHasMore(false);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Keeps the video that starts playing in view while this page is the one shown.
     */
    @Override
    public void onVideoSelected(AbsVideo video, View view, PlaybackController.PlaybackMode playbackMode) {
        if (adapter != null && recyclerView != null && isActiveFragment()) {
            int position = adapter.indexOf(video);
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    private void loadSchedule() {
        setLoading(true);
        scheduleRepository.getLinearSchedule(seriesId, null, null).continueWith(new Continuation<LinearSchedule, Void>() {
            @Override
            public Void then(Task<LinearSchedule> task) throws Exception {
                if (task.isFaulted()) {
                    Logger.error(TAG, "Failed to fetch the linear schedule of " + seriesId, task.getError());
                } else {
                    schedule = task.getResult();
                    assetGroup = findGroup(schedule);
                }
                if (recyclerView != null) {
                    showGroup();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void showGroup() {
        adapter.setItems(assetGroup != null ? assetGroup.getVideos() : null);
        paginator.setHasMore(assetGroup != null && assetGroup.hasPaginationToken());
        setLoading(false);
        updateTitle(getSeriesKey());
    }

    /**
     * The group of this page's linear type, or null when the schedule is null or lacks it.
     */
    private LinearSchedule.AssetGroup findGroup(LinearSchedule schedule) {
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
