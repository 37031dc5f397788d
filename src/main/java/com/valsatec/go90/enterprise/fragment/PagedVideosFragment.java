/*
 * Holds the paging flow shared by the video lists. onViewCreated makes the episode adapter and the
 * scroll helper, and the subclass then calls showVideos with its first page. Each scroll near the
 * end calls onLoadMore, which asks the subclass for the next page, appends its videos and merges
 * the page so that hasNextPage reads the new token. A subclass that overrides onViewCreated must
 * call super first, because adapter and paginator are made there.
 */
package com.valsatec.go90.enterprise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.video.PlaybackController;
import com.valsatec.go90.enterprise.view.InfiniteScrollHelper;

import java.util.List;

/**
 * Base of the pages that list videos of a series one row each and page more in as the list is
 * scrolled (a season, a group of a linear schedule). P is what one page request answers.
 */
public abstract class PagedVideosFragment<P> extends PlaybackBrowseFragment implements InfiniteScrollHelper.PaginationListener {

    /**
     * Taken from the runtime class, so log lines name the subclass.
     */
    private final String tag = getClass().getSimpleName();
    private final int titleMode;

    protected EpisodeRowsAdapter adapter;
    protected InfiniteScrollHelper paginator;

    /**
     * titleMode is how the rows title their videos, one of EpisodeRowsAdapter's TITLE_ values.
     */
    protected PagedVideosFragment(int titleMode) {
        this.titleMode = titleMode;
    }

    /**
     * Whether a page follows the videos shown; loadNextPage asks for it.
     */
    protected abstract boolean hasNextPage();

    protected abstract Task<P> loadNextPage();

    /**
     * The videos of a page, null or empty when it has none; a page with videos is then merged
     * into what the fragment holds, its token included.
     */
    protected abstract List<AbsVideo> getVideos(P page);

    protected abstract void mergePage(P page);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new EpisodeRowsAdapter(LayoutInflater.from(getContext()), titleMode);
        recyclerView.setAdapter(adapter);
        paginator = new InfiniteScrollHelper(recyclerView, this);
    }

    /**
     * Shows videos in place of the rows and ends the loading state; paging goes on while a page
     * follows them.
     */
    protected void showVideos(List<AbsVideo> videos) {
        adapter.setItems(videos);
        // hasNextPage reads the data the subclass holds, so the subclass must hold that data
        // before it calls this.
        paginator.setHasMore(hasNextPage());
        setLoading(false);
        updateTitle(getTitle());
    }

    @Override
    public boolean hasSeasons() {
        return true;
    }

    @Override
    public boolean isLoading() {
        // No adapter means no view yet, and that counts as loading.
        return adapter == null || adapter.isLoadingMore();
    }

    /**
     * Adds the next page's videos. An empty page ends paging even when a token came back, and a
     * failed one leaves it on for the next scroll.
     */
    @Override
    public void onLoadMore() {
        if (!hasNextPage()) {
            // Turning paging off here stops the helper from calling again when there is no page to
            // fetch.
            paginator.setHasMore(false);
            return;
        }
        adapter.setLoadingMore(true);
        // The callback runs on the UI thread, where the adapter may be touched.
        loadNextPage().continueWith(new Continuation<P, Void>() {
            @Override
            public Void then(Task<P> task) throws Exception {
                // Cleared first so the loading row also goes away on failure.
                adapter.setLoadingMore(false);
                if (task.isFaulted()) {
                    Logger.error(tag, "Error paginating " + getTitle(), task.getError());
                    return null;
                }
                List<AbsVideo> videos = getVideos(task.getResult());
                if (videos != null && !videos.isEmpty()) {
                    adapter.addItems(videos);
                    // The merge must come before setHasMore, because hasNextPage then reads the
                    // merged token. Read before the merge, it would see the old token and the same
                    // page would be asked for again.
                    mergePage(task.getResult());
                    paginator.setHasMore(hasNextPage());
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
            // indexOf gives -1 for a video that is not in this list, and such a video is not
            // scrolled to.
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
        }
    }
}
