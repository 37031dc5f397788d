/*
 * Shows a celebrity's videos in a list of episode rows, filled whenever both the content and the
 * view exist. setContent and onViewCreated both end in showContent. Content that arrives before
 * the view is shown once the view is made, and content that arrives later replaces what is shown.
 */
package com.valsatec.go90.enterprise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Celebrity;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a celebrity, one row each, with the show and episode of each. The host shows the
 * celebrity's hero image above the list instead of the player, and hands the celebrity and the
 * videos in once they are loaded; until then the page shows its progress view.
 */
public class CelebrityFragment extends PlaybackBrowseFragment {
    private Celebrity celebrity;
    /**
     * Its own copy of the videos, so later changes to the caller's list do not reach the adapter;
     * it outlives the view, so a new view shows the videos again.
     */
    private final List<AbsVideo> assets = new ArrayList<>();
    private EpisodeRowsAdapter adapter;

    public static CelebrityFragment newInstance() {
        return new CelebrityFragment();
    }

    public void setContent(Celebrity celebrity, List<AbsVideo> assets) {
        this.celebrity = celebrity;
        this.assets.clear();
        // A null list means no videos; the page still shows the celebrity.
        if (assets != null) {
            this.assets.addAll(assets);
        }
        showContent();
    }

    /**
     * Null until setContent.
     */
    public Celebrity getCelebrity() {
        return celebrity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter for each view; showContent then fills it from assets.
        adapter = new EpisodeRowsAdapter(LayoutInflater.from(getContext()), EpisodeRowsAdapter.TITLE_EPISODE);
        recyclerView.setAdapter(adapter);
        showContent();
    }

    /**
     * The celebrity's page has no video details; the hero image takes their place.
     */
    @Override
    public boolean hasSeasons() {
        return false;
    }

    @Override
    public String getTitle() {
        return celebrity != null ? celebrity.getTitle() : "";
    }

    /**
     * Does nothing until the view exists; before the celebrity arrives it shows progress.
     */
    private void showContent() {
        if (adapter == null || recyclerView == null) {
            return;
        }
        if (celebrity == null) {
            setLoading(true);
            return;
        }
        adapter.setItems(assets);
        setLoading(false);
        updateTitle(getTitle());
    }
}
