package com.valsatec.go90.enterprise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.data.SeasonService;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Season;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.video.PlaybackController;
import com.valsatec.go90.enterprise.view.InfiniteScrollHelper;

import javax.inject.Inject;

/**
 * All episodes of one season of a series, one row each, paged in as the list is scrolled. Opened
 * from the title of a season rail; a tap on a row plays that episode.
 */
public class SeasonFragment extends PlaybackBrowseFragment implements InfiniteScrollHelper.PaginationListener {
    private static final String TAG = SeasonFragment.class.getSimpleName();

    @Inject
    SeasonService seasonService;

    private Season season;
    private String seriesId;
    private String railTitle;
    private EpisodeRowsAdapter adapter;
    private InfiniteScrollHelper paginator;

    /**
     * tag is the title of the rail the season was chosen from, e.g. "Season 2"; it becomes the
     * page title.
     */
    public static SeasonFragment newInstance(Season season, String seriesId, String tag) {
        Bundle args = new Bundle(3);
        args.putParcelable("Season", season);
        args.putString("SeriesId", seriesId);
        args.putString("Tag", tag);

        SeasonFragment fragment = new SeasonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Go90Application.getInstance().getComponent().inject(this);
        Bundle args = getArguments();
        // A season kept from an earlier view already holds the pages loaded since.
        if (season == null) {
            season = args.getParcelable("Season");
        }
        seriesId = args.getString("SeriesId");
        railTitle = args.getString("Tag");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new EpisodeRowsAdapter(LayoutInflater.from(getContext()), EpisodeRowsAdapter.TITLE_PLAIN);
        adapter.setItems(season.getVideos());
        recyclerView.setAdapter(adapter);
        paginator = new InfiniteScrollHelper(recyclerView, this);
        paginator.setHasMore(season.hasPaginationToken());
        setLoading(false);
        updateTitle(getSeriesKey());
    }

    @Override
    public boolean hasSeasons() {
        return true;
    }

    @Override
    public String getSeriesKey() {
        return railTitle != null ? railTitle : "";
    }

    @Override
    public boolean isLoading() {
        return adapter == null || adapter.isLoadingMore();
    }

    /**
     * Asks for the page after the season's token. An empty page ends paging even when a token
     * came back, and a failed one leaves it on for the next scroll.
     */
    @Override
    public void onLoadMore() {
        if (!season.hasPaginationToken()) {
            paginator.setHasMore(false);
            return;
        }
        adapter.setLoadingMore(true);
        seasonService.getSeasonPage(seriesId, season.getSeasonNumber(), season.getPaginationToken())
                .continueWith(new Continuation<Season, Void>() {
                    @Override
                    public Void then(Task<Season> task) throws Exception {
                        adapter.setLoadingMore(false);
                        if (task.isFaulted()) {
                            Logger.error(TAG, "Error paginating season", task.getError());
                        } else if (task.getResult() != null && task.getResult().hasEpisodes()) {
                            Season page = task.getResult();
                            adapter.addItems(page.getVideos());
                            season.merge(page);
                            paginator.setHasMore(season.hasPaginationToken());
                        } else {
                            paginator.setHasMore(false);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Keeps the episode that starts playing in view while this page is the one shown.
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
}
