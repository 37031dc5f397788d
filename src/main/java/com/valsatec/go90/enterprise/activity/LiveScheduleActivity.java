/*
 * Schedule screen that pages through episode listings in a ViewPager under a header showing the
 * current page's time, with next and previous controls. bindViews configures the pager and builds
 * the adapter, setupAdapter rebuilds it when the session expires, and updateHeader brings the
 * header in line with the current page after every move. The playback listener is registered only
 * while the activity is resumed. A video selected in autoplay or update-details mode from an
 * episode list item opens SeriesActivity with a deep link.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnPageChange;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.EpisodePagerAdapter;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.video.PlaybackController;
import com.valsatec.go90.enterprise.view.EpisodeListItemView;
import com.valsatec.go90.enterprise.view.LiveScheduleHeaderView;

public class LiveScheduleActivity extends BaseDrawerActivity implements PlaybackController
        .PlaybackListener, LiveScheduleHeaderView.Listener {
    /**
     * Replaced as a whole by setupAdapter; updateHeader reads it, so it has to be set before the
     * header is updated.
     */
    private EpisodePagerAdapter pagerAdapter;
    @BindView(R.id.liveScheduleHeaderView)
    LiveScheduleHeaderView liveScheduleHeaderView;
    @Inject
    PlaybackController playbackController;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    public static Intent createIntent(final Context context, final DynamicMenu.Item menuItem,
                                      String source) {
        return new Intent(context, LiveScheduleActivity.class).putExtra(EXTRA_MENU_ITEM, menuItem)
                .putExtra(EXTRA_SOURCE, source);
    }

    @Override
    protected String getPageName() {
        return "LiveSchedule";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Go90Application.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_live_schedule);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with addListener in onResume, so playback callbacks arrive only while this screen
        // is resumed.
        playbackController.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playbackController.addListener(this);
    }

    @Override
    public void onNext(final LiveScheduleHeaderView source) {
        // ViewPager keeps the index inside 0 to count minus 1, so pressing next on the last page
        // leaves it in place. The header is refreshed here and again by the page-change callback
        // when the page actually changes.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        updateHeader();
    }

    @OnPageChange(R.id.viewPager)
    void onPageChange() {
        updateHeader();
    }

    @Override
    public void onPrevious(final LiveScheduleHeaderView source) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        updateHeader();
    }

    @Override
    protected void onSessionExpired() {
        super.onSessionExpired();
        // Builds a new adapter so that the pages are fetched again after the session has been
        // renewed.
        setupAdapter();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        liveScheduleHeaderView.setListeners(this);
        // Keeps three pages on each side of the current one alive, so short moves do not rebuild
        // fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.root_padding));
        setupAdapter();
    }

    private void setupAdapter() {
        pagerAdapter = new EpisodePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        updateHeader();
    }

    /**
     * Example: with 7 pages, item 6 hides next (6 < 6 is false) and shows previous; item 0 shows
     * next and hides previous. With 0 pages, both are hidden, but getEpochMillis(0) is still
     * called.
     */
    private void updateHeader() {
        int item = viewPager.getCurrentItem();
        liveScheduleHeaderView.setEpochMillis(pagerAdapter.getEpochMillis(item));
        liveScheduleHeaderView.setNextVisible(item < pagerAdapter.getCount() - 1);
        liveScheduleHeaderView.setPreviousVisible(item > 0);
    }

    @Override
    protected boolean hasOptionsMenu() {
        return true;
    }

    /**
     * Selections in any other mode, or from a view that is not an EpisodeListItemView, are
     * ignored.
     */
    @Override
    public void onVideoSelected(
            final AbsVideo absVideo, final View view, final PlaybackController
            .PlaybackMode playbackMode) {
        if ((playbackMode == PlaybackController.PlaybackMode.AUTOPLAY || playbackMode == PlaybackController
                .PlaybackMode.UPDATE_DETAILS) && view instanceof EpisodeListItemView) {
            EpisodeListItemView e = (EpisodeListItemView)view;
            // The deep link carries the video id and the item's position in the list; -1 is passed
            // as the final argument.
            String deepLink = e.buildDeepLink("video", absVideo.getId(), e.getPosition(), -1);
            startActivity(SeriesActivity.createIntent(this, absVideo, deepLink, ContextUtils
                            .getPageName(this), EventFactory.DEFAULT_ATTRIBUTION, true));
        }
    }
}
