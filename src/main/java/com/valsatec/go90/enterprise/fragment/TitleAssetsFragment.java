/*
 * Lists a title's or a rail's videos in a recycler view and keeps the playing one scrolled into
 * view. The data setters and onViewCreated may arrive in either order, because each of them ends
 * in showVideos, which waits until both the adapter and the videos exist. setTitleData and
 * setAssets share the private assets copy and the loaded flag. The page title comes from the
 * profile first, then from the rail name.
 */
package com.valsatec.go90.enterprise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.video.PlaybackController;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a title, or of a collection rail opened from its title, one row each. The host
 * hands the videos in once they are loaded; until then the page shows its progress view.
 */
public class TitleAssetsFragment extends PlaybackBrowseFragment {
    private Profile profile;
    private String railName;
    private AbsVideo currentVideo;
    /**
     * Holds the fragment's own list: it is cleared and refilled on each set, so later changes to
     * the caller's list do not show here.
     */
    private final List<AbsVideo> assets = new ArrayList<>();
    /**
     * Set by either setter, even for a null list, so a null list shows an empty page rather than a
     * progress view that never ends.
     */
    private boolean loaded;
    private EpisodeRowsAdapter adapter;

    public static TitleAssetsFragment newInstance() {
        return new TitleAssetsFragment();
    }

    /**
     * The videos of the title profile; currentVideo, when one plays, is scrolled into view.
     */
    public void setTitleData(Profile profile, AbsVideo currentVideo, List<AbsVideo> assets) {
        this.profile = profile;
        this.currentVideo = currentVideo;
        setVideos(assets);
    }

    /**
     * The videos of a collection rail, under the rail's name.
     */
    public void setAssets(String railName, List<AbsVideo> assets) {
        this.railName = railName;
        setVideos(assets);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter only exists from here on, so showVideos calls made before the view do
        // nothing.
        adapter = new EpisodeRowsAdapter(LayoutInflater.from(getContext()), EpisodeRowsAdapter.TITLE_PLAIN);
        recyclerView.setAdapter(adapter);
        // Covers the case where the videos arrived before the view was created.
        showVideos();
    }

    /**
     * A page with videos shows the details of the one playing.
     */
    @Override
    public boolean hasSeasons() {
        return !assets.isEmpty();
    }

    @Override
    public String getTitle() {
        // The profile wins over railName; with neither set the title is the empty string.
        if (profile != null) {
            return profile.getTitle();
        }
        return railName != null ? railName : "";
    }

    /**
     * Keeps the video that starts playing in view while this page is the one shown.
     */
    @Override
    public void onVideoSelected(AbsVideo video, View view, PlaybackController.PlaybackMode playbackMode) {
        // Stored even when the page is not active, so the next showVideos still scrolls to it.
        currentVideo = video;
        if (isActiveFragment()) {
            scrollToCurrentVideo();
        }
    }

    private void setVideos(List<AbsVideo> videos) {
        assets.clear();
        if (videos != null) {
            assets.addAll(videos);
        }
        loaded = true;
        showVideos();
    }

    /**
     * Does nothing until both the view and the videos are there; whichever comes last shows them.
     */
    private void showVideos() {
        // Before onViewCreated there is nothing to fill; the later call from onViewCreated does
        // the work.
        if (adapter == null || recyclerView == null) {
            return;
        }
        if (!loaded) {
            setLoading(true);
            return;
        }
        adapter.setItems(assets);
        setLoading(false);
        scrollToCurrentVideo();
        updateTitle(getTitle());
    }

    private void scrollToCurrentVideo() {
        if (adapter != null && recyclerView != null) {
            int position = adapter.indexOf(currentVideo);
            // A negative position means the video is not in the list, and the scroll stays where
            // it is.
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
        }
    }
}
