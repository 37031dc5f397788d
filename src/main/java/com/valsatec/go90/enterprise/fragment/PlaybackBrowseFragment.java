/*
 * Base class for the series browsing screens hosted in SeriesActivity. Its constructor injects the
 * feature flags, the playback controller and the theme helper. The fragment registers with the
 * controller in onAttach and unregisters, together with a listener-capable adapter, in onDetach.
 * Subclasses supply the title and season support and may change the layout. The class gives them
 * helpers to toggle a loading view, push the title to the toolbar or the nav view, test whether
 * they are the visible current fragment, and build app-scheme URIs.
 */
package com.valsatec.go90.enterprise.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import butterknife.BindView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.SeriesActivity;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.video.PlaybackController;
import com.valsatec.go90.enterprise.view.PlaybackNavigationView;

import javax.inject.Inject;

public abstract class PlaybackBrowseFragment extends BaseFragment implements
        PlaybackController.PlaybackListener {

    @BindView(R.id.vaSeries)
    ViewAnimator viewAnimator;

    @BindView(R.id.rvSeriesSubView)
    RecyclerView recyclerView;

    @Inject
    protected FeatureFlags deviceHelper;

    @Inject
    protected PlaybackController playbackManager;

    @Inject
    protected ThemeHelper theme;

    /**
     * Injecting in the constructor makes playbackManager available by the time onAttach registers
     * with it.
     */
    public PlaybackBrowseFragment() {
        Go90Application.getInstance().getComponent().inject(this);
    }

    /**
     * Subclasses may return another layout. The two views are bound as optional, so that layout
     * need not contain them.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_series;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        playbackManager.addListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unregistering here pairs with the addListener call in onAttach, so a detached fragment
        // gets no playback callbacks.
        playbackManager.removeListener(this);

        // the adapter may have registered itself for playback updates too
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter instanceof PlaybackController.PlaybackListener) {
            playbackManager.removeListener((PlaybackController.PlaybackListener) adapter);
        }
    }

    public abstract boolean hasSeasons();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(getLayoutResId(), container, false);
        // Browse fragments are added over one another; each covers the one below.
        theme.applyBackgroundColor(view, R.attr.backgroundColor);
        return view;
    }

    @Override
    public void onVideoSelected(AbsVideo video, View view, PlaybackController.PlaybackMode playbackMode) {

    }

    public abstract String getTitle();

    public void refresh() {

    }

    /**
     * Called by the host when this fragment becomes the current one again, for example when the
     * back stack returns to it. Shows its title again.
     */
    public void onShown() {
        updateTitle(getTitle());
    }

    /**
     * Child 1 is the loading state and child 0 is the content. The null check covers layouts
     * without vaSeries.
     */
    public void setLoading(boolean loading) {
        if (viewAnimator != null) {
            viewAnimator.setDisplayedChild(loading ? 1 : 0);
        }
    }

    protected SeriesActivity getSeriesActivity() {
        return (SeriesActivity) getActivity();
    }

    /**
     * When the toolbar title feature is enabled the title goes to the activity. Otherwise it goes
     * to the activity's nav view, if one exists. Without an attached SeriesActivity the call does
     * nothing.
     */
    protected void updateTitle(String title) {
        SeriesActivity activity = getSeriesActivity();
        if (activity != null) {
            if (deviceHelper.isToolbarTitleEnabled()) {
                activity.setTitle(title);
            } else {
                PlaybackNavigationView playbackNavView = activity.getNavView();
                if (playbackNavView != null) {
                    playbackNavView.setTitle(title);
                }
            }
        }
    }

    /**
     * True only if this is the activity's current fragment, is visible, and isUserVisible reports
     * true. A detached fragment always returns false.
     */
    protected boolean isActiveFragment() {
        SeriesActivity activity = getSeriesActivity();
        if (activity != null) {
            PlaybackBrowseFragment fragment = activity.getCurrentFragment();
            return fragment != null &&
                    this == fragment &&
                    isVisible() &&
                    isUserVisible();
        }
        return false;
    }

    protected String buildSeriesUri(String type, String id, int episodeIndex, int season) {
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme("app")
                .authority(type)
                .appendQueryParameter("id", id)
                .appendQueryParameter("index", String.valueOf(episodeIndex));
        if (season != -1) {
            uriBuilder.appendQueryParameter("seasonNum", Integer.toString(season));
        }
        return uriBuilder.toString();
    }

    protected String buildPlayerUri(String videoId) {
        return new Uri.Builder()
                .scheme("app")
                .authority("player")
                .appendQueryParameter("id", videoId)
                .toString();
    }
}
