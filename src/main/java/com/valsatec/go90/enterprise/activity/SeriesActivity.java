/*
 * Runs a browse screen that pairs a video player with a stack of fragments for a series, title,
 * celebrity or rail list. Static factory methods pack ids into intent extras, and onCreate reads
 * them to choose the first fragment and the loader that fills it. Each loader chains Bolts tasks
 * that fetch profiles, assets and related data, then finds its fragment by a tag built by the key
 * helpers and hands it the results on the UI thread. Later navigation reuses a tagged fragment by
 * popping back to it, or adds a new one. Back-stack changes then update the nav title, the details
 * panel and the switch between the celebrity hero view and the player. The fields series, profile,
 * celebrity, currentVideo and loading hold state shared between the loaders, the selection
 * handlers and the title and details updates.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import javax.inject.Inject;
import javax.inject.Named;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.AssetsRepository;
import com.valsatec.go90.enterprise.data.LinearScheduleRepository;
import com.valsatec.go90.enterprise.data.LiveStatusRepository;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.data.RailListRepository;
import com.valsatec.go90.enterprise.data.SeasonService;
import com.valsatec.go90.enterprise.events.Analytics;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.fragment.CelebrityFragment;
import com.valsatec.go90.enterprise.fragment.CommentsFragment;
import com.valsatec.go90.enterprise.fragment.LinearScheduleFragment;
import com.valsatec.go90.enterprise.fragment.PlaybackBrowseFragment;
import com.valsatec.go90.enterprise.fragment.RailListFragment;
import com.valsatec.go90.enterprise.fragment.SeasonFragment;
import com.valsatec.go90.enterprise.fragment.SeriesDetailsFragment;
import com.valsatec.go90.enterprise.fragment.TitleAssetsFragment;
import com.valsatec.go90.enterprise.location.LocationCallback;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.CastCrew;
import com.valsatec.go90.enterprise.model.Celebrity;
import com.valsatec.go90.enterprise.model.LinearSchedule;
import com.valsatec.go90.enterprise.model.LiveStatus;
import com.valsatec.go90.enterprise.model.MoreLikeThis;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileType;
import com.valsatec.go90.enterprise.model.RailList;
import com.valsatec.go90.enterprise.model.Season;
import com.valsatec.go90.enterprise.model.SeasonOverview;
import com.valsatec.go90.enterprise.model.Series;
import com.valsatec.go90.enterprise.model.Title;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.util.FocusListeners;
import com.valsatec.go90.enterprise.util.KeyboardUtils;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.util.TimeFormatter;
import com.valsatec.go90.enterprise.video.PlaybackController;
import com.valsatec.go90.enterprise.view.CollectionRailView;
import com.valsatec.go90.enterprise.view.FavoriteView;
import com.valsatec.go90.enterprise.view.FontTextView;
import com.valsatec.go90.enterprise.view.PlaybackNavigationView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Listens to its own back stack to keep the nav view and panels in step, receives expand and
 * collapse events from the comment editor, and receives location fixes for the geo-token flow.
 */
public class SeriesActivity extends VideoPlayerActivity implements FragmentManager.OnBackStackChangedListener, CommentsFragment.OnPostExpandListener, LocationCallback {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = SeriesActivity.class.getSimpleName();
    private static final String CANONICAL_NAME = SeriesActivity.class.getCanonicalName();
    /**
     * Extras are prefixed with this class's canonical name, for example
     * "com.valsatec.go90.enterprise.activity.SeriesActivity.AutoPlay", so they cannot clash
     * with other activities' extras.
     */
    private static final String EXTRA_AUTO_PLAY = CANONICAL_NAME + ".AutoPlay";
    private static final String EXTRA_RAIL_LIST_ID = CANONICAL_NAME + ".RailListId";
    private static final String EXTRA_SERIES_ID = CANONICAL_NAME + ".SeriesId";
    private static final String EXTRA_TITLE_ID = CANONICAL_NAME + ".TitleId";
    private static final String EXTRA_CELEBRITY = CANONICAL_NAME + ".Celebrity";
    private static final String EXTRA_FOCUS_VIDEO = CANONICAL_NAME + ".FocusVideo";
    /**
     * Uses US month abbreviations whatever the device locale is. It is used for both the original
     * air date and the air date in updateVideoDetails.
     */
    private static final SimpleDateFormat AIR_DATE_FORMAT = new SimpleDateFormat("MMM d, y", Locale.US);

    /**
     * The post and cancel controls appear only while the comment editor is expanded;
     * onPostExpandChanged toggles them together with the back arrow.
     */
    @BindView(R.id.tvPostCancel)
    TextView postCancel;
    @BindView(R.id.tvPost)
    TextView post;
    @BindView(R.id.tvSeriesTitleForTv)
    TextView seriesTitleForTv;
    /**
     * Hidden while a comment is being written, and hidden on the first back-stack entry because
     * there is nothing to go back to.
     */
    @BindView(R.id.ivBackArrow)
    View backArrow;
    /**
     * Injected fields stay null until onCreate calls inject, so nothing may use them before that
     * call.
     */
    @Inject
    ProfileRepository profileRepository;
    @Inject
    RailListRepository railListRepository;
    /**
     * Supplies the season overview that loadSeries fetches for series that are not linear.
     */
    @Inject
    SeasonService seasonRepository;
    @Inject
    AssetsRepository assetsRepository;
    /**
     * Also serves cast and crew, more-like-this and live status requests in loadSeries.
     */
    @Inject
    LiveStatusRepository videoRepository;
    @Inject
    LinearScheduleRepository linearScheduleRepository;
    @Inject
    Analytics tracker;
    @BindView(R.id.tvDuration)
    TextView duration;
    @BindView(R.id.tvRating)
    TextView rating;
    @BindView(R.id.rlDateAndDurationContainer)
    RelativeLayout dateAndDurationContainer;
    @BindView(R.id.tvAirDate)
    TextView airDate;
    @BindView(R.id.tvComment)
    TextView comments;
    @BindView(R.id.pnvNavView)
    PlaybackNavigationView navView;
    @BindView(R.id.tvEpisodeTitle)
    TextView episodeTitle;
    @BindView(R.id.tvEpisodeBody)
    TextView episodeBody;
    @BindView(R.id.tvShowMore)
    FontTextView tvShowMore;
    @BindView(R.id.llDetailsContainer)
    LinearLayout detailsContainer;
    @BindView(R.id.vEpisodeBodySpacer)
    View episodeBodySpacer;
    @BindView(R.id.videoPlayerFavoriteView)
    FavoriteView favoriteView;
    /**
     * When this preference reads true, collapsing the comment editor leaves the post controls and
     * back arrow as they are.
     */
    @Inject
    @Named("appium")
    BooleanPreference appiumSetting;
    @Inject
    PlaybackController videoPlayerController;
    /**
     * Set in the second step of loadSeries. It stays null for a linear series because the first
     * step skips the fetch.
     */
    private SeasonOverview seasonOverview;
    /**
     * Set only when loadSeriesProfile resolves a SERIES profile. updateTitle, showSeason and
     * showLinearSchedule read its id and title.
     */
    private Series series;
    private Celebrity celebrity;
    /**
     * Follow profile of the loaded series, or the requested id for a title. A selected video whose
     * follow profile differs from it causes a series switch in handleVideoSelection.
     */
    private String followProfileId;
    /**
     * Guards loadSeriesProfile against a second concurrent load. loadRailList, loadSeries and
     * setLoadFailed clear it.
     */
    private boolean loading;
    /**
     * Back-stack size seen by the last onBackStackChanged call, used to tell a push from a pop.
     */
    private int previousBackStackCount = 0;
    /**
     * Created on the thread that builds the activity, so posted runnables run there. onDestroy
     * removes everything still queued on it.
     */
    private Handler handler = new Handler();
    /**
     * Title profile set by loadTitle. updateTitle uses it only when no series is loaded.
     */
    private Profile profile;
    /**
     * Video most recently passed to onVideoSelected. setCommentCount writes stats into it and
     * fetchGeoToken reloads around it.
     */
    private AbsVideo currentVideo;
    /**
     * Records that the hero view is up, so showVideoPlayer undoes the celebrity state once per
     * showing rather than on every refresh.
     */
    private boolean showingCelebrity;

    /**
     * Measures the episode body after layout and collapses it. A description that wraps onto more
     * than two lines is cut to two, gets a "more" label, and has its date and duration row hidden.
     * A shorter one hides the label and shows the row.
     */
    private Runnable showMoreCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // A height of zero means the body has not been laid out yet, so the line count would
            // mean nothing and the check is skipped.
            if (currentVideo != null && episodeBody.getHeight() > 0 && tvShowMore != null && currentVideo.getMetadata() != null) {
                if (episodeBody.getLineCount() > 2) {
                    episodeBody.setMaxLines(2);
                    tvShowMore.setText(R.string.more);
                    tvShowMore.setVisibility(View.VISIBLE);
                    dateAndDurationContainer.setVisibility(deviceHelper.isTablet() ? View.INVISIBLE : View.GONE);
                } else {
                    tvShowMore.setVisibility(View.GONE);
                    dateAndDurationContainer.setVisibility(View.VISIBLE);
                }
                // The spacer shown by expandEpisodeBody is removed whichever branch ran.
                episodeBodySpacer.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Holds the referrer page extra, not the referrer extra. It becomes the authority of the
     * destination URI in close and home events, and onBackPressed puts it back after a celebrity
     * page.
     */
    private String referrer;

    /**
     * Carries both the rail list id and the series id. onCreate checks the rail list id first, so
     * a series with a non-empty rail list opens that list instead.
     */
    public static Intent createSeriesIntent(Context context, Series series, String referrer, String referrerPage, String attributionId) {
        Intent intent = new Intent(context, SeriesActivity.class);
        intent.putExtra(EXTRA_RAIL_LIST_ID, series.getRailListId());
        intent.putExtra(EXTRA_SERIES_ID, series.getId());
        intent.putExtra(REFERRER_EXTRA, referrer);
        intent.putExtra(REFERRER_PAGE_EXTRA, referrerPage);
        intent.putExtra(ATTRIBUTION_ID_EXTRA, attributionId);
        return intent;
    }

    /**
     * A non-empty rail list id on the title likewise wins over the title id in onCreate.
     */
    public static Intent createTitleIntent(Context context, Title title, String referrer, String referrerPage, String attributionId) {
        Intent intent = new Intent(context, SeriesActivity.class);
        intent.putExtra(EXTRA_RAIL_LIST_ID, title.getRailListId());
        intent.putExtra(EXTRA_TITLE_ID, title.getId());
        intent.putExtra(REFERRER_EXTRA, referrer);
        intent.putExtra(REFERRER_PAGE_EXTRA, referrerPage);
        intent.putExtra(ATTRIBUTION_ID_EXTRA, attributionId);
        return intent;
    }

    /**
     * Only the celebrity id is stored, so onCreate reaches the celebrity branch only because the
     * rail list, series and title extras are absent.
     */
    public static Intent createCelebrityIntent(Context context, Celebrity celebrity, String referrer, String referrerPage, String attributionId) {
        Intent intent = new Intent(context, SeriesActivity.class);
        intent.putExtra(EXTRA_CELEBRITY, celebrity.getId());
        intent.putExtra(REFERRER_EXTRA, referrer);
        intent.putExtra(REFERRER_PAGE_EXTRA, referrerPage);
        intent.putExtra(ATTRIBUTION_ID_EXTRA, attributionId);
        return intent;
    }

    /**
     * Same as the auto-play variant with autoPlay false.
     */
    public static Intent createVideoIntent(Context context, AbsVideo video, String referrer, String referrerPage, String attributionId) {
        return createAutoPlayVideoIntent(context, video, referrer, referrerPage, attributionId, false);
    }

    /**
     * The video's follow profile id goes in as the series id and the video id as the focus video.
     * onCreate then loads that series and selects this video. A non-empty rail list id on the
     * video still takes precedence.
     */
    public static Intent createAutoPlayVideoIntent(Context context, AbsVideo video, String referrer, String referrerPage, String attributionId, boolean autoPlay) {
        Intent intent = new Intent(context, SeriesActivity.class);
        intent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
        intent.putExtra(EXTRA_RAIL_LIST_ID, video.getRailListId());
        intent.putExtra(EXTRA_SERIES_ID, video.getFollowProfileId());
        intent.putExtra(EXTRA_FOCUS_VIDEO, video.getId());
        intent.putExtra(REFERRER_EXTRA, referrer);
        intent.putExtra(REFERRER_PAGE_EXTRA, referrerPage);
        intent.putExtra(ATTRIBUTION_ID_EXTRA, attributionId);
        return intent;
    }

    /**
     * Carries only an id. onCreate treats an id starting with "title" as a title id, and loads any
     * other id as a series profile.
     */
    public static Intent createSeriesIntentForId(Context context, String seriesId, String referrer, String referrerPage, String attributionId) {
        Intent intent = new Intent(context, SeriesActivity.class);
        intent.putExtra(EXTRA_SERIES_ID, seriesId);
        intent.putExtra(REFERRER_EXTRA, referrer);
        intent.putExtra(REFERRER_PAGE_EXTRA, referrerPage);
        intent.putExtra(ATTRIBUTION_ID_EXTRA, attributionId);
        return intent;
    }

    /**
     * The overloads below open the page of whatever profile a tile shows; each goes to the
     * matching create method above.
     */
    public static Intent createIntent(Context context, Series series, String referrer, String referrerPage, String attributionId) {
        return createSeriesIntent(context, series, referrer, referrerPage, attributionId);
    }

    public static Intent createIntent(Context context, Title title, String referrer, String referrerPage, String attributionId) {
        return createTitleIntent(context, title, referrer, referrerPage, attributionId);
    }

    public static Intent createIntent(Context context, Celebrity celebrity, String referrer, String referrerPage, String attributionId) {
        return createCelebrityIntent(context, celebrity, referrer, referrerPage, attributionId);
    }

    public static Intent createIntent(Context context, AbsVideo video, String referrer, String referrerPage, String attributionId) {
        return createVideoIntent(context, video, referrer, referrerPage, attributionId);
    }

    public static Intent createIntent(Context context, AbsVideo video, String referrer, String referrerPage, String attributionId, boolean autoPlay) {
        return createAutoPlayVideoIntent(context, video, referrer, referrerPage, attributionId, autoPlay);
    }

    /**
     * The label depends on the top fragment, so it changes as the user moves between a celebrity
     * page and series pages.
     */
    @Override
    protected String getPageName() {
        return (getCurrentFragment() instanceof CelebrityFragment) ? "Celebrity" : "Series";
    }

    /**
     * Chooses the first fragment from the extras in a fixed precedence: rail list, then title,
     * then celebrity, then series profile. Injection has to come before the tracker is used, and
     * the back-stack listener is registered before the first fragment is committed so that commit
     * already drives onBackStackChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Go90Application.getInstance().getComponent().inject(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        String referrer = getIntent().getStringExtra(REFERRER_EXTRA);
        // The referrer page is kept for analytics URIs and for restoring after a celebrity page.
        // The plain referrer is only used locally for the navigate event.
        this.referrer = getIntent().getStringExtra(REFERRER_PAGE_EXTRA);
        // Sets the attribution id on EventFactory itself, so it applies to any later event
        // EventFactory creates.
        EventFactory.setAttributionId(getIntent().getStringExtra(ATTRIBUTION_ID_EXTRA));
        if (series == null) {
            String seriesId = getIntent().getStringExtra(EXTRA_SERIES_ID);
            String focusVideoId = getIntent().getStringExtra(EXTRA_FOCUS_VIDEO);
            String railListId = getIntent().getStringExtra(EXTRA_RAIL_LIST_ID);
            String titleId = getIntent().getStringExtra(EXTRA_TITLE_ID);
            String celebrityId = getIntent().getStringExtra(EXTRA_CELEBRITY);
            // An id such as "title123" passed as a series id is redirected to the title branch.
            if (!TextUtils.isEmpty(seriesId) && seriesId.startsWith("title")) {
                titleId = seriesId;
            }
            if (!TextUtils.isEmpty(railListId)) {
                RailListFragment fragment = RailListFragment.newInstance();
                String key = getRailListKey(railListId);
                // The fragment is committed empty, and the loader later finds it by the same key
                // and gives it data. The same string serves as both the tag and the back-stack
                // name.
                getSupportFragmentManager().beginTransaction().add(R.id.flFragmentContainer, fragment, key).addToBackStack(key).commit();
                loadRailList(railListId);
            } else if (!TextUtils.isEmpty(titleId)) {
                TitleAssetsFragment fragment = TitleAssetsFragment.newInstance();
                String key = getTitleAssetsKey(titleId);
                getSupportFragmentManager().beginTransaction().add(R.id.flFragmentContainer, fragment, key).addToBackStack(key).commit();
                loadTitle(titleId);
                tracker.trackEvent("navigate", referrer, buildAppUri(titleId, "title", false));
            } else if (!TextUtils.isEmpty(celebrityId)) {
                CelebrityFragment fragment = CelebrityFragment.newInstance();
                String key = getCelebrityKey(celebrityId);
                getSupportFragmentManager().beginTransaction().add(R.id.flFragmentContainer, fragment, key).addToBackStack(key).commit();
                loadCelebrity(celebrityId);
            } else {
                // Tracking marks the URI with auto=true whenever a focus video is present,
                // whatever the auto-play extra says, because it tests focusVideoId and not
                // EXTRA_AUTO_PLAY.
                loadSeriesProfile(seriesId, focusVideoId, getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, false));
                String id = focusVideoId != null ? focusVideoId : seriesId;
                boolean autoPlay = focusVideoId != null;
                tracker.trackEvent("navigate", referrer, buildAppUri(id, "series", autoPlay));
            }
        } else {
            // Only reached when series is already set before this onCreate; the page is redrawn
            // from that state rather than reloaded.
            refreshDisplay();
        }
        // Removing the flag means any later read of this intent, such as after the activity is
        // recreated, falls back to false and does not auto-play again.
        getIntent().removeExtra(EXTRA_AUTO_PLAY);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Sets the nav title and back arrow without animation, since returning to the screen is
        // not a push or a pop.
        updateNavView(false, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending more-check, the delayed navigation events and the delayed location
        // request so none of them runs against destroyed views.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home only sends a close event here. The navigation itself is left to the superclass,
        // whose result is returned.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onHomeClicked();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLocationReceived(Location location) {
        // A non-null fix re-enters requestLocationPermission, which reads the last location again.
        // A null fix only logs, so the retry loop stops there.
        if (location != null) {
            Logger.debug(TAG, "Received a location");
            requestLocationPermission();
        } else {
            Logger.debug(TAG, "Location changed but is null.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The comments overlay reflows to the new configuration through adjustOverlayLayout.
        adjustOverlayLayout();
    }

    public void setSeriesTitle(String seriesTitle) {
        // The TV title view is absent from some layouts, so the call is skipped there.
        if (seriesTitleForTv != null) {
            seriesTitleForTv.setText(seriesTitle);
        }
    }

    @Override
    protected void onShareStarted() {
        // The more-check runs again because the share controls can change the layout around the
        // episode body.
        scheduleMoreCheck();
        trackNavigation("player", "share", "share");
    }

    private String buildAppUri(String id, String authority, boolean autoPlay) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("app").authority(authority).appendQueryParameter("id", id);
        if (autoPlay) {
            builder.appendQueryParameter("auto", "true");
        }
        return builder.toString();
    }

    @Override
    public void onPostExpandChanged(boolean expand) {
        // Does nothing until all three views are bound. Collapsing changes the controls only while
        // the appiumSetting preference is false.
        if (post != null && postCancel != null && backArrow != null) {
            // Expanding always swaps the back arrow for the post and cancel controls, whatever the
            // preference says.
            if (expand) {
                post.setVisibility(View.VISIBLE);
                postCancel.setVisibility(View.VISIBLE);
                backArrow.setVisibility(View.GONE);
            } else {
                if (!appiumSetting.get()) {
                    post.setVisibility(View.GONE);
                    postCancel.setVisibility(View.GONE);
                    // With a single back-stack entry there is nowhere to go back to, so the arrow
                    // stays hidden.
                    boolean noStack = getSupportFragmentManager().getBackStackEntryCount() == 1;
                    backArrow.setVisibility(noStack ? View.GONE : View.VISIBLE);
                    // Collapsing also hides the soft keyboard used for writing the comment.
                    KeyboardUtils.hideKeyboard(this);
                }
            }
        }
    }

    /**
     * Each key helper makes a fragment tag of the form prefix|id, which also serves as its
     * back-stack name. findFragmentByTag and popBackStackTo depend on these exact strings.
     */
    private String getLinearAssetsKey(String id) {
        return "linear_assets|" + id;
    }

    private String getCelebrityKey(String id) {
        return "celebrity|" + id;
    }

    private String getRailListKey(String id) {
        return "rail_list|" + id;
    }

    /**
     * Also used by showRail with a rail name in place of an id, so a rail and a title with equal
     * strings would share one tag.
     */
    private String getTitleAssetsKey(String id) {
        return "title_assets|" + id;
    }

    private String getEpisodesKey(String id) {
        return "episodes|" + id;
    }

    /**
     * Example: series "s1", season 2 gives "season|s1|2", so each season of a series gets its own
     * fragment.
     */
    private String getSeasonKey(String id, int seasonNumber) {
        return "season|" + id + "|" + seasonNumber;
    }

    @Override
    public void onVideoSelected(AbsVideo video, View view, PlaybackController.PlaybackMode mode) {
        // A selection that arrives after the activity started closing is ignored.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // prefetch mode does not need any UI updates
        if (mode == PlaybackController.PlaybackMode.PREFETCH) {
            // Prefetch is handed to the superclass unchanged and leaves currentVideo and the views
            // alone.
            super.onVideoSelected(video, view, mode);
            return;
        }

        // Auto-play is turned down to a details update while a comment field has focus, so
        // playback does not start while the user is typing.
        boolean shouldAutoPlay = PlaybackController.PlaybackMode.AUTOPLAY.equals(mode) && !isCommentsVisible();
        // The previous video is kept before currentVideo is overwritten, because
        // handleVideoSelection compares follow profiles between the two.
        AbsVideo prevVideo = currentVideo;
        super.onVideoSelected(video, view, shouldAutoPlay ? PlaybackController.PlaybackMode.AUTOPLAY : PlaybackController.PlaybackMode.UPDATE_DETAILS);
        currentVideo = video;
        handleVideoSelection(video, prevVideo, shouldAutoPlay);
        updateForVideo(video);
        refreshControls(false);
    }

    @Override
    public void onBackPressed() {
        // Read before any popping, because afterwards the top fragment is a different one.
        boolean wasCelebrity = getCurrentFragment() instanceof CelebrityFragment;

        // With details hidden and one entry left, that entry is popped first. The super call that
        // follows then finds no back-stack entry left to pop.
        if (!isDetailsVisible() && getSupportFragmentManager().getBackStackEntryCount() == 1) {
            getSupportFragmentManager().popBackStackImmediate(); // Clear the current fragment
        }
        super.onBackPressed();

        if (wasCelebrity) {
            // Puts back the referrer page read in onCreate, undoing the page name that
            // showCelebrity stored in the intent.
            getIntent().putExtra(REFERRER_PAGE_EXTRA, referrer);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Example: going from 2 to 3 entries animates the title as a push, and going from 3 to 2
        // animates it as a pop. The first change after start, when the previous count is 0, sets
        // the title without animation.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (previousBackStackCount > 0) {
            boolean push = (backStackCount > previousBackStackCount);
            updateNavView(true, push);
        } else {
            updateNavView(false, false);
        }

        // When the stack is empty none of the views are refreshed.
        if (backStackCount > 0) {
            PlaybackBrowseFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.onShown();
            }
            progressBar.setVisibility(View.GONE);
            updateDetailsVisibility();
            // The hero view follows the top fragment, so popping back from a celebrity brings the
            // player back.
            if (fragment instanceof CelebrityFragment) {
                Celebrity celebrity = ((CelebrityFragment) fragment).getCelebrity();
                showCelebrityView(celebrity);
            } else {
                showVideoPlayer();
            }
            refreshDisplay();

            supportInvalidateOptionsMenu();
        }
        // Must be stored after the comparison above, or every later change would compare against
        // itself.
        previousBackStackCount = backStackCount;
        // Any open comment editor is collapsed after navigation, subject to the preference check
        // in onPostExpandChanged.
        onPostExpandChanged(false);
    }

    /**
     * Details show only when the top fragment reports seasons. The placeholder reports none, so
     * details stay hidden during loading.
     */
    private void updateDetailsVisibility() {
        PlaybackBrowseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (fragment.hasSeasons()) {
                showDetails();
            } else {
                hideDetails();
            }
        }
    }

    @Override
    protected void refreshControls(boolean request) {
        // A celebrity page has no player controls, so only its menu and focus are refreshed.
        if (isCelebrityShowing()) {
            refreshCelebrityControls(request);
        } else {
            super.refreshControls(request);
        }
    }

    private void showCelebrityView(Celebrity celebrity) {
        // Playback stops before the player is hidden, so no audio continues under the hero image.
        videoPlayerView.resetPlayback();
        if (celebrity != null) {
            celebrityHeroImage.setContent(celebrity);
            // The container is tracked under the celebrity id. Without a celebrity object only the
            // visibility switches happen.
            viewTracker.track(celebrityContainer, celebrity.getId());
        }
        celebrityContainer.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the player's space in the layout while the hero image
        // covers it.
        videoPlayerView.setVisibility(View.INVISIBLE);
        onCelebrityViewShown();
        setCelebrityMode(true);
        showingCelebrity = true;
    }

    private void showVideoPlayer() {
        celebrityContainer.setVisibility(View.INVISIBLE);
        videoPlayerView.setVisibility(View.VISIBLE);
        // The undo steps run only when a celebrity was actually shown, so calling this repeatedly
        // is harmless.
        if (showingCelebrity) {
            showingCelebrity = false;
            celebrityHeroImage.clear();
            onCelebrityViewHidden();
            updateFacebookButtonVisibility();
        }
    }

    public void showTitleFragment(String titleId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String key = getTitleAssetsKey(titleId);
        // An existing fragment for this title is reused by popping back to it, and no new load
        // starts. A new one is committed empty and then filled by loadTitle.
        if (fragmentManager.findFragmentByTag(key) == null) {
            TitleAssetsFragment fragment = TitleAssetsFragment.newInstance();
            beginFragmentTransaction().add(R.id.flFragmentContainer, fragment, key).addToBackStack(key).commit();
            loadTitle(titleId);
        } else {
            popBackStackTo(key);
        }
        scheduleMoreCheck();
    }

    public void showRail(CollectionRailView rail) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The rail name stands in for the title id in the key.
        String key = getTitleAssetsKey(rail.getRailName());
        if (fragmentManager.findFragmentByTag(key) == null) {
            TitleAssetsFragment fragment = TitleAssetsFragment.newInstance();
            beginFragmentTransaction().add(R.id.flFragmentContainer, fragment, key).addToBackStack(key).commit();
            // The transaction is run at once so the fragment is added before setAssets is called
            // on it.
            fragmentManager.executePendingTransactions();
            fragment.setAssets(rail.getRailName(), rail.getAssets());
        } else {
            popBackStackTo(key);
        }
        scheduleMoreCheck();
    }

    public void showSeries(String seriesId, String followProfileId, boolean autoPlay) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String episodesKey = getEpisodesKey(seriesId);
        Fragment episodesFragment = fragmentManager.findFragmentByTag(episodesKey);
        String railKey = getRailListKey(seriesId);
        Fragment railFragment = fragmentManager.findFragmentByTag(railKey);
        // Neither an episodes fragment nor a rail list fragment exists, so the series is loaded
        // fresh. An existing rail list fragment is popped back to, and an existing episodes
        // fragment is refreshed and then popped back to.
        if (episodesFragment == null && railFragment == null) {
            // loadSeries reads metadata from the series field, so that field has to describe this
            // series already.
            loadSeries(seriesId, followProfileId, autoPlay);
        } else if (episodesFragment == null) {
            popBackStackTo(railKey);
        } else {
            ((SeriesDetailsFragment) episodesFragment).refresh();
            // Popping happens after the refresh call; the refreshed fragment then becomes the top
            // entry and onBackStackChanged updates around it.
            popBackStackTo(episodesKey);
        }
        scheduleMoreCheck();
    }

    /**
     * Pops until the current fragment's tag equals key or getBackStackEntryCount() reports 1. A key that is absent
     * therefore unwinds to the first entry instead of stopping. An IllegalStateException ends the
     * loop and leaves the current fragment in place.
     */
    private void popBackStackTo(String key) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Stops at one remaining entry, so the bottom fragment is never popped here. An absent key
        // therefore unwinds all the way down to it.
        while (fragmentManager.getBackStackEntryCount() > 1 && !key.equals(getCurrentFragment().getTag())) {
            try {
                fragmentManager.popBackStackImmediate();
            } catch (IllegalStateException e) {
                Logger.error(TAG, "Could not pop back stack. Remaining on current fragment.", e);
                break;
            }
        }
    }

    @OnClick(R.id.tvComment)
    @Optional
    public void showComments() {
        // In the sidebar layout comments live in the sidebar fragment, so this overlay is not used
        // there.
        if (!isSidebarLayout()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("comments");
            // Only one overlay with the "comments" tag is added at a time, and only when a video
            // is loaded to comment on.
            if (fragment == null && video != null) {
                CommentsFragment commentsFragment = CommentsFragment.newInstance(video.getId());
                commentsFragment.setFocusListener(this);

                // Slides in from the right with the same animation set used by the other pushes.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).add(R.id.flFragmentContainer, commentsFragment, "comments").addToBackStack("comments").commit();
                trackNavigation("player", "comment", "");
            }
            scheduleMoreCheck();
        }
    }

    public void showSeason(Season season, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Needs series to be loaded, because the key and the new fragment both use its id.
        String key = getSeasonKey(series.getId(), season.getSeasonNumber());
        SeasonFragment fragment = (SeasonFragment) fragmentManager.findFragmentByTag(key);
        if (fragment == null) {
            fragment = SeasonFragment.newInstance(season, series.getId(), tag);
            beginFragmentTransaction().add(R.id.flFragmentContainer, fragment, key).addToBackStack(key).commit();
        } else {
            popBackStackTo(key);
        }
        scheduleMoreCheck();
    }

    private FragmentTransaction beginFragmentTransaction() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The very first fragment appears without a slide. Later pushes slide in from the right
        // and pop back out to the right.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        }
        return transaction;
    }

    private RailListFragment getOrCreateRailListFragment(String key) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        RailListFragment fragment = (RailListFragment) fragmentManager.findFragmentByTag(key);
        if (fragment == null) {
            fragment = RailListFragment.newInstance();
            beginFragmentTransaction().add(R.id.flFragmentContainer, fragment, key).addToBackStack(key).commit();
            // Runs the commit at once so the caller can give data to a fragment that is already
            // added.
            fragmentManager.executePendingTransactions();
        } else {
            popBackStackTo(key);
        }
        return fragment;
    }

    private SeriesDetailsFragment getOrCreateSeriesDetailsFragment(String key) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        SeriesDetailsFragment fragment = (SeriesDetailsFragment) fragmentManager.findFragmentByTag(key);
        if (fragment == null) {
            // On tablets the current details fragment is scrolled back to the top before a new one
            // is stacked over it.
            if (deviceHelper.isTablet()) {
                PlaybackBrowseFragment playbackBrowseFragment = getCurrentFragment();
                if (playbackBrowseFragment instanceof SeriesDetailsFragment) {
                    ((SeriesDetailsFragment) playbackBrowseFragment).resetScroll();
                }
            }
            fragment = SeriesDetailsFragment.newInstance();
            beginFragmentTransaction().add(R.id.flFragmentContainer, fragment, key).addToBackStack(key).commit();
            fragmentManager.executePendingTransactions();
        } else {
            popBackStackTo(key);
        }
        return fragment;
    }

    public void showLinearSchedule(LinearSchedule linearSchedule, String linearId) {
        // Does nothing until a video is loaded. The new fragment is built from the series id, so
        // series must be set as well.
        if (video != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            String key = getLinearAssetsKey(linearId);
            if (fragmentManager.findFragmentByTag(key) == null) {
                LinearScheduleFragment fragment = LinearScheduleFragment.newInstance(series.getId(), linearSchedule, linearId);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).add(R.id.flFragmentContainer, fragment, key).addToBackStack(key).commit();
                scheduleMoreCheck();
            } else {
                popBackStackTo(key);
            }
        }
    }

    public void showCelebrity(Celebrity celebrity) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String key = getCelebrityKey(celebrity.getId());
        if (fragmentManager.findFragmentByTag(key) == null) {
            CelebrityFragment fragment = CelebrityFragment.newInstance();
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).add(R.id.flFragmentContainer, fragment, key).addToBackStack(key).commit();
            // A new celebrity page is committed empty and filled by loadCelebrity once the profile
            // and assets arrive.
            loadCelebrity(celebrity.getId());
        } else {
            popBackStackTo(key);
        }
        // Stores the page name as the referrer page for what follows. onBackPressed restores the
        // original value when leaving a celebrity page.
        getIntent().putExtra(REFERRER_PAGE_EXTRA, getPageName());
    }

    @OnClick(R.id.vCelebClose)
    public void close() {
        // Logs a close event from the celebrity page to the referrer page. The celebrity field
        // holds the last celebrity loaded by loadCelebrity.
        if (getCurrentFragment() instanceof CelebrityFragment) {
            Uri.Builder fromBuilder = new Uri.Builder().scheme("app")
                .authority("celebrity")
                .appendPath("close")
                .appendQueryParameter("id", celebrity.getId());
            Uri.Builder toBuilder = new Uri.Builder().scheme("app").authority(referrer);
            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate", EventFactory.createEvent(fromBuilder.toString(), toBuilder.toString(), null, 0, null));
        }
        finish();
        scheduleMoreCheck();
    }

    @OnClick(R.id.ivBackArrow)
    @Optional
    public void navigateBack() {
        KeyboardUtils.hideKeyboard(this);
        // The pop is asynchronous, so nav and details updates happen later in onBackStackChanged.
        getSupportFragmentManager().popBackStack();
    }

    public PlaybackBrowseFragment getCurrentFragment() {
        // Every fragment placed in the main container by this class is treated as a
        // PlaybackBrowseFragment here. The result is null when the container is empty.
        return (PlaybackBrowseFragment) getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer);
    }

    public PlaybackNavigationView getNavView() {
        return navView;
    }

    private void updateNavView(boolean animate, boolean push) {
        PlaybackBrowseFragment fragment = getCurrentFragment();
        if (fragment != null && navView != null) {
            if (animate) {
                navView.setTitleAnimated(fragment.getTitle(), push);
            } else {
                navView.setTitle(fragment.getTitle());
            }
            // The back arrow shows only when more than one entry is stacked.
            navView.setBackArrowVisible(getSupportFragmentManager().getBackStackEntryCount() > 1);
        }
    }

    private void loadRailList(final String railListId) {
        // continueWith runs on success and on failure, on the UI thread. The placeholder is
        // removed and loading cleared either way.
        railListRepository.fetchRailList(railListId).continueWith(new Continuation<RailList, Void>() {
            @Override
            public Void then(final Task<RailList> task) throws Exception {
                hidePlaceholder();
                loading = false;
                RailList railList = task.getResult();
                if (task.isFaulted()) {
                    Logger.error(TAG, "Failed to fetch rail list: " + railListId, task.getError());
                    setLoadFailed(true);
                } else {
                    String key = getRailListKey(railListId);
                    // Adds the rail list fragment, or pops back to it, before setting the list,
                    // because onCreate may already have added it under the same key.
                    getOrCreateRailListFragment(key).setRailList(railList);
                    refreshDisplay();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void loadTitle(final String titleId) {
        // onSuccessTask skips the assets fetch when the profile fetch fails, and the fault falls
        // through to the continueWith below.
        profileRepository.getProfile(titleId).onSuccessTask(new Continuation<Profile, Task<List<AbsVideo>>>() {
            @Override
            public Task<List<AbsVideo>> then(final Task<Profile> task) throws Exception {
                SeriesActivity.this.profile = task.getResult();
                return assetsRepository.getAssets(titleId);
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<List<AbsVideo>, Void>() {
            @Override
            public Void then(Task<List<AbsVideo>> task) throws Exception {
                hidePlaceholder();
                List<AbsVideo> assets = task.getResult();
                if (task.isFaulted() || assets == null) {
                    Logger.error(TAG, "Failed to retrieve title assets", task.getError());
                    setLoadFailed(true);
                } else {
                    // The first asset becomes the controller's primary video.
                    videoPlayerController.setPrimaryVideo(assets.get(0));
                    String key = getTitleAssetsKey(titleId);
                    // Finds the fragment that showTitleFragment or onCreate added under this key
                    // before the load started.
                    TitleAssetsFragment fragment = (TitleAssetsFragment) getSupportFragmentManager().findFragmentByTag(key);
                    fragment.setTitleData(profile, currentVideo, assets);
                    refreshDisplay();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void loadCelebrity(final String celebrityId) {
        // The profile result is cast to Celebrity and stored in the shared field on a background
        // thread. The UI-thread continuation reads it afterwards.
        profileRepository.getProfile(celebrityId).onSuccessTask(new Continuation<Profile, Task<List<AbsVideo>>>() {
            @Override
            public Task<List<AbsVideo>> then(Task<Profile> task) throws Exception {
                celebrity = (Celebrity) task.getResult();
                return assetsRepository.getAssets(celebrityId);
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<AbsVideo>, Void>() {
            @Override
            public Void then(Task<List<AbsVideo>> task) throws Exception {
                List<AbsVideo> assets = task.getResult();
                // A null celebrity counts as a failure along with a faulted task or missing
                // assets.
                if (task.isFaulted() || celebrity == null || assets == null) {
                    Logger.error(TAG, "Failed to retrieve celebrity or assets", task.getError());
                    setLoadFailed(true);
                } else {
                    String key = getCelebrityKey(celebrityId);
                    CelebrityFragment fragment = (CelebrityFragment) getSupportFragmentManager().findFragmentByTag(key);
                    fragment.setContent(celebrity, assets);
                    refreshDisplay();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void loadSeries(final String seriesId, final String followProfileId, final boolean autoPlay) {
        // Capture holders carry results between the chained steps, because the anonymous
        // continuations can only refer to final locals.
        final Capture<AbsVideo> primaryVideo = new Capture<>(null);
        final Capture<CastCrew> castCrew = new Capture<>(null);
        final Capture<LinearSchedule> linearSchedule = new Capture<>(null);
        final Capture<MoreLikeThis> moreLikeThis = new Capture<>(null);


        // Read once from the series field, which loadSeriesProfile sets before calling here.
        final Series.Metadata metadata = series.getMetadata();

        // Starts the chain from an already completed task. Any faulted step skips the
        // onSuccessTask steps after it and lands in the final continueWith.
        Task<Object> task = Task.forResult(null);
        task.onSuccessTask(new Continuation<Object, Task<SeasonOverview>>() {
            @Override
            public Task<SeasonOverview> then(Task<Object> task) throws Exception {
                // Linear series have no season overview, so null is passed on and seasonOverview
                // stays null.
                if (metadata.isLinear()) {
                    return Task.forResult(null);
                }
                return seasonRepository.getSeasonOverview(seriesId);
            }
        }).onSuccessTask(new Continuation<SeasonOverview, Task<LinearSchedule>>() {
            @Override
            public Task<LinearSchedule> then(Task<SeasonOverview> task) throws Exception {
                seasonOverview = task.getResult();
                // Only a linear series fetches a schedule. Others pass null to the next step.
                return series == null || !series.getMetadata().isLinear()
                        ? Task.forResult(null)
                        : linearScheduleRepository.getLinearSchedule(series.getId(), null, null);
            }
        }, Task.BACKGROUND_EXECUTOR).onSuccessTask(new Continuation<LinearSchedule, Task<Profile>>() {
            @Override
            public Task<Profile> then(Task<LinearSchedule> task) throws Exception {
                linearSchedule.set(task.getResult());
                // With no follow profile the series' default video is requested; otherwise the
                // named video profile is fetched.
                return TextUtils.isEmpty(followProfileId)
                        ? profileRepository.getDefaultVideo(seriesId)
                        : profileRepository.getProfile(followProfileId);
            }
        }, Task.BACKGROUND_EXECUTOR).onSuccessTask(new Continuation<Profile, Task<CastCrew>>() {
            @Override
            public Task<CastCrew> then(Task<Profile> task) throws Exception {
                AbsVideo video = (AbsVideo) task.getResult();
                if (video != null) {
                    primaryVideo.set(video);
                } else {
                    if (metadata.isLinear()) {
                        LinearSchedule linearSchedule1 = linearSchedule.get();
                        primaryVideo.set(linearSchedule1.getFirstVideo());
                    } else {
                        List<AbsVideo> videos = seasonOverview.getContent().getVideos();
                        primaryVideo.set(videos.get(0));
                    }
                }
                // Cast and crew are looked up for whichever video became primary.
                return videoRepository.getCastCrew(primaryVideo.get().getId());
            }
        }, Task.BACKGROUND_EXECUTOR).onSuccessTask(new Continuation<CastCrew, Task<MoreLikeThis>>() {
            @Override
            public Task<MoreLikeThis> then(Task<CastCrew> task) throws Exception {
                castCrew.set(task.getResult());
                return videoRepository.getMoreLikeThis(seriesId);
            }
        }, Task.BACKGROUND_EXECUTOR).onSuccessTask(new Continuation<MoreLikeThis, Task<LiveStatus>>() {
            @Override
            public Task<LiveStatus> then(Task<MoreLikeThis> task) throws Exception {
                moreLikeThis.set(task.getResult());
                // Live status is fetched only for a live video in progress. Otherwise null is
                // passed on and stored as the status below.
                if (primaryVideo.get().isLiveInProgress()) {
                    Logger.debug(TAG, "Fetching live status for video.");
                    return videoRepository.getLiveStatus(primaryVideo.get());
                } else {
                    return Task.forResult(null);
                }
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<LiveStatus, Void>() {
            @Override
            public Void then(Task<LiveStatus> task) throws Exception {
                hidePlaceholder();
                loading = false;
                AbsVideo video = primaryVideo.get();
                // A fault anywhere in the chain, or no primary video, ends in the network error
                // dialog.
                if (task.isFaulted() || video == null) {
                    Logger.error(TAG, "Could not retrieve all items for season.", task.getError());
                    setLoadFailed(true);
                } else {
                    final String key = getEpisodesKey(series.getId());
                    final SeriesDetailsFragment fragment = getOrCreateSeriesDetailsFragment(key);
                    LiveStatus status = task.getResult();
                    video.getMetadata().setLiveStatus(status);

                    MoreLikeThis mlt = moreLikeThis.get();
                    // The primary video is passed twice. In this call it fills both of the
                    // fragment's last two parameters.
                    fragment.setData(series, seasonOverview, linearSchedule.get(), castCrew.get(), mlt, video, video);
                    // Without an Analytics instance the navigate event goes through the tracker,
                    // and only if a referrer exists. The delayed share-URI event is posted only
                    // when an instance is present at that point, either from the start or after
                    // tracking.
                    if (Analytics.getInstance() == null) {
                        String referrer = getIntent().getStringExtra(REFERRER_EXTRA);
                        if (!TextUtils.isEmpty(referrer)) {
                            tracker.trackEvent("navigate", referrer, buildAppUri(series.getId(), "series", false));
                            if (Analytics.getInstance() != null) {
                                // Runs 2000 ms later through the activity handler, so onDestroy
                                // cancels it if the activity ends first.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Analytics.sendNavigationEvent("", fragment.getShareUri().toString(), 0, null);
                                    }
                                }, 2000);
                            }
                        }
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Analytics.sendNavigationEvent("", fragment.getShareUri().toString(), 0, null);
                            }
                        }, 2000);
                    }

                    // Playback is started only when the player is idle and the video is neither
                    // disabled nor blocked, so a video already playing is not restarted.
                    if (!videoPlayerView.isPlaying() && !isVideoUnavailable()) {
                        videoPlayerController.play(video, null, autoPlay ? PlaybackController.PlaybackMode.AUTOPLAY : PlaybackController.PlaybackMode.UPDATE_DETAILS);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    private void loadProfile(String id, String selectedId) {
        // Reloads without auto-play. fetchGeoToken uses it to refresh the series after a new geo
        // token.
        loadSeriesProfile(id, selectedId, false);
    }

    private void loadSeriesProfile(final String seriesId, final String followProfileId, final boolean autoPlay) {
        // A call made while a load is in flight is dropped. loading is cleared by the loaders or
        // by setLoadFailed.
        if (!loading) {
            loading = true;
            // The placeholder keeps details hidden and the nav title blank until a real fragment
            // arrives.
            showPlaceholder();
            profileRepository.getProfile(seriesId).continueWith(new Continuation<Profile, Void>() {
                @Override
                public Void then(Task<Profile> task) throws Exception {
                    Profile mainProfile = task.getResult();
                    // A missing profile with a follow id means the requested video's series is
                    // gone. The user sees a "no longer available" message instead of the network
                    // error.
                    if (mainProfile == null && !TextUtils.isEmpty(followProfileId)) {
                        hideDetails();
                        videoPlayerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        PlaybackBrowseFragment fragment = getCurrentFragment();
                        if (fragment != null) {
                            fragment.setLoading(false);
                        }
                        hidePlaceholder();
                        showProgressDialog("", getString(R.string.no_longer_available));
                    } else {
                        // Without a follow id a missing profile is treated as a failed load.
                        if (mainProfile == null) {
                            hidePlaceholder();
                            Logger.error(TAG, "Failed to fetch profile: " + seriesId, task.getError());
                            setLoadFailed(true);
                        } else if (mainProfile.getProfileType() == ProfileType.SERIES) {
                            series = (Series) mainProfile;
                            SeriesActivity.this.followProfileId = series.getFollowProfileId();
                            String railListId = series.getMetadata().getRailListId();
                            // A series with a rail list shows that list in place of its episodes.
                            if (!TextUtils.isEmpty(railListId)) {
                                loadRailList(series.getMetadata().getRailListId());
                            } else {
                                loadSeries(seriesId, followProfileId, autoPlay);
                            }
                        } else if (mainProfile.getProfileType() == ProfileType.TITLE) {
                            // For a title the requested id is recorded as the follow profile, so
                            // selections within the title are not treated as a switch.
                            SeriesActivity.this.followProfileId = seriesId;
                            loadTitle(mainProfile.getId());
                        } else {
                            hidePlaceholder();
                            setLoadFailed(true);
                            // The exception becomes the fault of the task that continueWith
                            // returns, and that task is not read here.
                            throw new IllegalArgumentException("Series or Title profile required!");
                        }
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    private void refreshDisplay() {
        // Redraws the title, details visibility and player or hero view without changing the video
        // details.
        updateForVideo(null);
    }

    private void updateForVideo(AbsVideo video) {
        updateTitle();
        updateDetailsVisibility();

        if (video != null) {
            updateVideoDetails(video);
        }
        // The hero view is shown only while a celebrity page is on top and nothing is playing.
        // Otherwise the player is shown.
        if (isCelebrityShowing() && !videoPlayerView.isPlaying()) {
            Celebrity celebrity = ((CelebrityFragment) getCurrentFragment()).getCelebrity();
            showCelebrityView(celebrity);
        } else {
            showVideoPlayer();
        }
        // The progress bar is hidden at the end of every redraw.
        progressBar.setVisibility(View.GONE);
    }

    private void updateTitle() {
        // The series title wins over a title profile, which wins over a celebrity.
        if (series != null) {
            StringBuilder title = new StringBuilder(series.getTitle());
            if (currentVideo != null) {
                String seasonText = currentVideo.getSeason(getResources());
                String episodeText = currentVideo.getEpisode(getResources());
                String episodeTitle = currentVideo.getMetadata().getEpisodeTitle();
                // With season text s, episode text e and episode title t the result is "Series -
                // se t". Without s it is "Series - e t". Without e it is "Series - t". With t
                // empty the series title stands alone.
                if (!TextUtils.isEmpty(seasonText) && !TextUtils.isEmpty(episodeText) && !TextUtils.isEmpty(episodeTitle)) {
                    title.append(" - ").append(seasonText).append(episodeText).append(" ").append(episodeTitle);
                } else if (TextUtils.isEmpty(seasonText) && !TextUtils.isEmpty(episodeText) && !TextUtils.isEmpty(episodeTitle)) {
                    title.append(" - ").append(episodeText).append(" ").append(episodeTitle);
                } else if (TextUtils.isEmpty(episodeText) && !TextUtils.isEmpty(episodeTitle)) {
                    title.append(" - ").append(episodeTitle);
                }
            }
            setTitle(title);
        } else if (profile != null) {
            setTitle(profile.getTitle());
        } else if (celebrity != null) {
            setTitle(celebrity.getTitle());
        }
    }

    private SpannableStringBuilder buildMoreLikeThisTitle(String title) {
        // Only the text after the prefix takes the secondary text color. The prefix keeps the
        // view's own color.
        ForegroundColorSpan titleColorSpan = new ForegroundColorSpan(themeHelper.resolveColor(this, R.attr.textSecondaryColor));
        String prefix = getString(R.string.more_like_this_colon);
        SpannableStringBuilder titleWithApostrophe = new SpannableStringBuilder(prefix).append(" ").append(title);
        // The span starts at the prefix length, so it covers the separating space and the title,
        // and grows with text inserted at either end.
        titleWithApostrophe.setSpan(titleColorSpan, prefix.length(), titleWithApostrophe.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return titleWithApostrophe;
    }

    public void onProfileLoaded(Profile profile) {
        // Applies to tablets only and ignores title profiles.
        if (deviceHelper.isTablet()) {
            if (profile != null && !(profile instanceof Title)) {
                episodeBody.setText(profile.getMetadata().getItemDescription());
                // The heading is hidden when the profile is the loaded series itself, compared
                // case-insensitively. Another profile is labelled as more like this.
                if (series == null || series.getTitle().equalsIgnoreCase(profile.getTitle())) {
                    episodeTitle.setVisibility(View.INVISIBLE);
                } else {
                    episodeTitle.setText(buildMoreLikeThisTitle(profile.getTitle()));
                    episodeTitle.setVisibility(View.VISIBLE);
                }
                dateAndDurationContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    private String getRatingText(AbsVideo.Metadata metadata) {
        String ratingText = null;
        ArrayList<AbsVideo.Rating> ratings = metadata.getRatings();
        if (ratings != null && !ratings.isEmpty()) {
            // Only the first rating's level is shown. With no ratings null is returned and the
            // rating view shows no text.
            ratingText = ratings.get(0).getRatingLevel();
        }

        return ratingText;
    }

    private void updateVideoDetails(AbsVideo video) {
        if (video != null) {
            AbsVideo.Metadata metadata = video.getMetadata();
            if (metadata != null) {
                String title = metadata.getExtendedEpisodeTitle(getResources());
                // An empty extended title hides the heading; tablets keep its space by using
                // INVISIBLE.
                if (TextUtils.isEmpty(title)) {
                    episodeTitle.setVisibility(deviceHelper.isTablet() ? View.INVISIBLE : View.GONE);
                } else {
                    episodeTitle.setText(title);
                    episodeTitle.setVisibility(View.VISIBLE);
                }
                episodeBody.setText(metadata.getItemDescription());
                scheduleMoreCheck();
                // A duration of zero or less leaves the previous duration text in place.
                if (metadata.getDurationMilliseconds() > 0) {
                    duration.setText(TimeFormatter.formatDuration(metadata.getDurationMilliseconds()));
                }
                // Air date precedence: original air date, then release year, then air date. If
                // none is set the previous text remains.
                if (metadata.getOriginalAirDate() != null) {
                    airDate.setText(AIR_DATE_FORMAT.format(metadata.getOriginalAirDate()));
                } else if (metadata.getReleaseYear() != 0) {
                    airDate.setText(String.valueOf(metadata.getReleaseYear()));
                } else if (metadata.getAirDate() != null) {
                    airDate.setText(AIR_DATE_FORMAT.format(metadata.getAirDate()));
                }
                AbsVideo.Stats stats = video.getStats();
                if (comments != null) {
                    if (stats != null) {
                        // The count is formatted with the default locale's grouping, e.g. 1234
                        // becomes "1,234" under a US locale. Missing stats show "0".
                        comments.setText(getString(R.string.comments_x, NumberFormat.getInstance().format(stats.getCommentCount())));
                    } else {
                        comments.setText(getString(R.string.comments_x, "0"));
                    }
                }

                rating.setText(getRatingText(metadata));
            }
        }
    }

    private boolean isDifferentFollowProfile(AbsVideo selectedVideo) {
        // No known follow profile means no switch. Ids are compared case-insensitively.
        return !TextUtils.isEmpty(followProfileId) && !followProfileId.equalsIgnoreCase(selectedVideo.getFollowProfileId());
    }

    public boolean isVideoPlayerLoaded() {
        return videoPlayerView.isPlaying();
    }

    private void handleVideoSelection(AbsVideo video, AbsVideo previousVideo, boolean autoPlay) {
        if (video != null) {
            // A non-title video from another series, or any non-title chosen while a celebrity
            // page is on top, opens that video's series. The video id is passed as the follow
            // profile so the series selects it.
            if (!video.isTitle() && (isDifferentFollowProfile(video) || isCelebrityShowing())) {
                hideComments();
                showSeries(video.getFollowProfileId(), video.getId(), autoPlay);
            } else if (video.isTitle() && (isCelebrityShowing() || previousVideo == null || !video.getFollowProfileId().equals(previousVideo.getFollowProfileId()))) {
                hideComments();
                showTitleFragment(video.getFollowProfileId());
            } else {
                // Within the same series or title only the comments follow the new video, both in
                // the overlay and in the sidebar.
                PlaybackBrowseFragment playbackBrowseFragment = getCurrentFragment();
                if (playbackBrowseFragment instanceof CommentsFragment) {
                    CommentsFragment commentsFragment = (CommentsFragment) playbackBrowseFragment;
                    commentsFragment.loadVideoComments(video);
                }
                CommentsFragment sideBarFragment = (CommentsFragment) getSupportFragmentManager().findFragmentByTag("sidebar_comments");
                if (sideBarFragment != null) {
                    sideBarFragment.loadVideoComments(video);
                }
            }
        }
    }

    private boolean isCelebrityShowing() {
        return getCurrentFragment() instanceof CelebrityFragment;
    }

    @Override
    protected void bindFavoriteView(FavoriteView favorite) {
        // While a celebrity page is on top, the favorite control is bound to that celebrity
        // instead of the video.
        if (isCelebrityShowing()) {
            CelebrityFragment fragment = (CelebrityFragment) getCurrentFragment();
            favoriteView.setProfile(fragment.getCelebrity());
        } else {
            super.bindFavoriteView(favorite);
        }
    }

    private void showDetails() {
        // An INVISIBLE panel is shown at once, a GONE panel fades in, and a VISIBLE one is left
        // alone.
        if (detailsContainer.getVisibility() == View.INVISIBLE) {
            detailsContainer.setVisibility(View.VISIBLE);
        } else if (detailsContainer.getVisibility() == View.GONE) {
            FocusListeners.fadeIn(detailsContainer, getResources().getInteger(R.integer.animation_duration_ms));
        }
    }

    private void hideDetails() {
        // Mirrors showDetails: an INVISIBLE panel is collapsed at once, a VISIBLE one fades out,
        // and a GONE one is left alone.
        if (detailsContainer.getVisibility() == View.INVISIBLE) {
            detailsContainer.setVisibility(View.GONE);
        } else if (detailsContainer.getVisibility() == View.VISIBLE) {
            FocusListeners.fadeOut(detailsContainer, getResources().getInteger(R.integer.animation_duration_ms));
        }
    }

    /**
     * Updates both comment labels, writes the count into currentVideo's stats and saves the video
     * through the repository. A video must be selected before this is called.
     */
    public void setCommentCount(int commentCount) {
        if (comments != null) {
            comments.setText(getString(R.string.comments_x, NumberFormat.getInstance().format(commentCount)));
        }
        if (sidebarTitle != null) {
            sidebarTitle.setText(getString(R.string.comments_x, NumberFormat.getInstance().format(commentCount)));
        }
        AbsVideo.Stats stats = currentVideo.getStats();
        if (stats != null) {
            stats.setCommentCount(commentCount);
        } else {
            // Stats are created when the video has none, so the count is still stored.
            stats = new AbsVideo.Stats();
            stats.setCommentCount(commentCount);
            currentVideo.setStats(stats);
        }
        profileRepository.updateVideo(currentVideo);
    }

    public boolean isCommentsVisible() {
        CommentsFragment playerCommentsFragment = (CommentsFragment) getSupportFragmentManager().findFragmentByTag("comments");
        CommentsFragment sidebarCommentsFragment = (CommentsFragment) getSupportFragmentManager().findFragmentByTag("sidebar_comments");
        // Reports whether either comments fragment holds input focus, not merely whether it is on
        // screen.
        return (playerCommentsFragment != null && playerCommentsFragment.hasCommentFocus())
                || (sidebarCommentsFragment != null && sidebarCommentsFragment.hasCommentFocus());
    }

    public void hideComments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        CommentsFragment fragment = (CommentsFragment) fragmentManager.findFragmentByTag("comments");
        // Pops the top entry only while the overlay is visible, on the basis that it sits on top
        // of the stack. Failures are logged and the stack stays as it is.
        if (fragment != null && fragment.isVisible()) {
            try {
                fragmentManager.popBackStackImmediate();
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    }

    private void scheduleMoreCheck() {
        // Tablets skip the check. Posting defers it until after the pending layout, when the
        // body's height and line count are known.
        if (!deviceHelper.isTablet()) {
            handler.post(showMoreCheckRunnable);
        }
    }

    private void expandEpisodeBody() {
        // Expanding allows eight lines and makes longer text scroll inside the view.
        episodeBody.setMaxLines(8);
        episodeBody.setMovementMethod(new ScrollingMovementMethod());
        dateAndDurationContainer.setVisibility(View.VISIBLE);
        tvShowMore.setText(R.string.less);
        episodeBodySpacer.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tvShowMore)
    @Optional
    protected void onShowMoreClicked() {
        String text = (tvShowMore.getText() != null) ? tvShowMore.getText().toString() : "";
        // The label's text is the state: "more" expands, while "less" posts the check again, which
        // collapses the body back to two lines.
        if (text.equals(getString(R.string.more))) {
            expandEpisodeBody();
        } else {
            scheduleMoreCheck();
        }
    }

    @OnClick(R.id.tvPost)
    @Optional
    void onPostClicked() {
        // Posting and cancelling act only on the overlay fragment tagged "comments", not on the
        // sidebar one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("comments");
        if (fragment instanceof CommentsFragment) {
            CommentsFragment commentsFragment = (CommentsFragment) fragment;
            commentsFragment.postComment();
        }
    }

    @OnClick(R.id.tvPostCancel)
    @Optional
    void onPostCancelClicked() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("comments");
        if (fragment instanceof CommentsFragment) {
            CommentsFragment commentsFragment = (CommentsFragment) fragment;
            commentsFragment.cancelPost();
        }
    }

    @Override
    protected void requestLocationPermission() {
        super.requestLocationPermission();
        // Does nothing more while location is disabled. Otherwise the last known fix is stored as
        // longitude and latitude.
        if (locationHelper.isLocationEnabled()) {
            try {
                location = locationHelper.getLastLocation();
                if (location != null) {
                    longitudeStore.set(location.getLongitude());
                    latitudeStore.set(location.getLatitude());

                    // A geo token is fetched only when the session is not yet geo-authorized.
                    if (!session.isGeoAuthorized()) {
                        fetchGeoToken();
                    }
                } else {
                    // Without a fix the user is told to wait and updates are requested a second
                    // later. onLocationReceived then calls back in here.
                    Toast.makeText(this, R.string.location_waiting_toast_pending, Toast.LENGTH_LONG).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            locationHelper.requestUpdates(SeriesActivity.this);
                        }
                    }, TimeUnit.SECONDS.toMillis(1));
                }
            } catch (SecurityException e) {
                Logger.error(TAG, "Could not retrieve location", e);
            }
            // Runs straight after the branches above, before the delayed request has started
            // updates.
            locationHelper.stopUpdates();
        }
    }

    @Override
    protected void onLocationUnavailable() {
        Toast.makeText(this, R.string.location_disabled, Toast.LENGTH_LONG).show();
    }

    private void fetchGeoToken() {
        session.fetchGeoAccessToken().continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    // A failed token is only logged, and the page is left as it was.
                    Logger.warn(TAG, "Failed to acquire a geo-access token!");
                } else {
                    // Linear caches are cleared so the reload below fetches data under the new
                    // token.
                    session.clearLinearCaches();
                    updateDetails();
                    geoPermission.notifyChanged();

                    if (series != null) {
                        String seasonKey = getEpisodesKey(series.getId());
                        // The series details fragment is looked up by its episodes key and shows
                        // loading while the series reloads with the current video selected.
                        final SeriesDetailsFragment fragment = (SeriesDetailsFragment) getSupportFragmentManager().findFragmentByTag(seasonKey);
                        fragment.setLoading(true);
                        loadProfile(series.getId(), currentVideo == null ? null : currentVideo.getId());
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void adjustOverlayLayout() {
        // Only the overlay comments fragment is reflowed. The sidebar one is left alone.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("comments");
        if (fragment instanceof CommentsFragment) {
            CommentsFragment commentsFragment = (CommentsFragment) fragment;
            commentsFragment.updateLayout();
        }
    }

    @Override
    protected void showSidebarComments() {
        // A sidebar layout with a selected video gets a comments fragment for that video. replace
        // keeps at most one such fragment in the sidebar container.
        if (currentVideo != null && isSidebarLayout()) {
            CommentsFragment fragment = CommentsFragment.newInstanceWithColor(currentVideo.getId(), ContextCompat.getColor(this, R.color.gray_1c));
            // commitAllowingStateLoss lets this run after state is saved, at the cost of the
            // transaction being lost if the activity is later restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.flSidebarFragment, fragment, "sidebar_comments").commitAllowingStateLoss();
        }
    }

    @Override
    protected void onPlaybackChanged(boolean active) {
        super.onPlaybackChanged(active);
        // Any change in playback closes the comments overlay.
        hideComments();
    }

    private void trackNavigation(String type, String value, String event) {
        if (video != null) {
            Uri.Builder fromBuilder = new Uri.Builder();
            fromBuilder.scheme("app").authority(type).appendQueryParameter("id", video.getId());
            Uri.Builder toBuilder = new Uri.Builder();
            toBuilder.scheme("app").authority(value).appendQueryParameter("id", video.getId());
            EventFactory.appendParameters(toBuilder, analyticsConfig.getParameters("oncue.app.ui-UIEvent-2.0.1"));
            if (event.equals("share")) {
                toBuilder.appendQueryParameter("popup", "shareControls");
            }
            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate", EventFactory.createEvent(fromBuilder.toString(), toBuilder.toString(), null, 0, null));
        }
    }

    private void onHomeClicked() {
        // The source is the player, with the video id only when a video is loaded. The destination
        // is the referrer page.
        Uri.Builder fromBuilder = new Uri.Builder()
                .scheme("app")
                .authority("player");

        if (video != null) {
            fromBuilder.appendQueryParameter("id", video.getId());
        }
        Uri.Builder toBuilder = new Uri.Builder().scheme("app").authority(referrer);
        EventFactory.appendParameters(toBuilder, analyticsConfig.getParameters("oncue.app.ui-UIEvent-2.0.1"));
        tracker.trackEvent("close", fromBuilder.toString(), toBuilder.toString());
    }

    private void showPlaceholder() {
        FragmentManager fm = getSupportFragmentManager();
        PlaceholderFragment fragment = new PlaceholderFragment();
        // Added without a back-stack entry, so it does not count in the back-stack size and
        // hidePlaceholder removes it directly.
        fm.beginTransaction().add(R.id.flFragmentContainer, fragment, "placeholder").commit();
        // Run at once so the fragment is added before setLoading is called on it.
        fm.executePendingTransactions();
        fragment.setLoading(true);
    }

    private void hidePlaceholder() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment placeholder = fm.findFragmentByTag("placeholder");
        // Safe to call when no placeholder exists. Every loader calls it on both success and
        // failure.
        if (placeholder != null) {
            fm.beginTransaction().remove(placeholder).commit();
            fm.executePendingTransactions();
        }
    }

    /**
     * Whether the watch-next countdown is already taking the player to the next video, so the
     * rail must not start one of its own.
     */
    public boolean isPlayingNextVideo() {
        return watchNextView.isRailCountingDown();
    }

    /**
     * True while no part of the watch-next rail is on screen.
     */
    public boolean isRailOffScreen() {
        return !watchNextRailView.isShown() || !watchNextRailView.getLocalVisibleRect(new Rect());
    }

    /**
     * The favorite control of the menu follows the celebrity, and request moves the focus to the
     * celebrity view.
     */
    private void refreshCelebrityControls(boolean request) {
        supportInvalidateOptionsMenu();
        if (request) {
            celebrityContainer.requestFocus();
        }
    }

    /**
     * Playback is reset while a celebrity shows, so watching is not tracked meanwhile.
     */
    private void onCelebrityViewShown() {
        pauseTracking();
    }

    private void onCelebrityViewHidden() {
        // Watch tracking resumes once the player is back.
        resumeTracking();
    }

    /**
     * The Facebook button shows only while Facebook sign-in is enabled; a layout without one
     * skips this. BaseActivity applies the same rule on resume in a private method of its own.
     */
    private void updateFacebookButtonVisibility() {
        if (facebookButton != null) {
            facebookButton.setVisibility(facebookEnabled.get() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A celebrity page has no episode details; leaving it shows them again where the page has
     * seasons.
     */
    private void setCelebrityMode(boolean celebrityMode) {
        if (celebrityMode) {
            hideDetails();
        } else {
            updateDetailsVisibility();
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Blocked or disabled video, as the permission gate has shown it.
     */
    private boolean isVideoUnavailable() {
        return videoDisabled.getVisibility() == View.VISIBLE || ivBlockedVideo.getVisibility() == View.VISIBLE;
    }

    /**
     * Redraws the details of the current video, which a new geo token may have changed.
     */
    private void updateDetails() {
        // Passes the current video, so its title, description, dates and counts are drawn again
        // along with the panels.
        updateForVideo(currentVideo);
    }

    /**
     * A load that failed ends the loading state. The page cannot be shown, so it closes once the
     * error is dismissed.
     */
    private void setLoadFailed(boolean failed) {
        loading = false;
        // Clears the progress bar and the top fragment's loading state whether or not the failure
        // dialog is shown.
        progressBar.setVisibility(View.GONE);
        PlaybackBrowseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.setLoading(false);
        }
        if (failed) {
            showNetworkErrorDialog(true);
        }
    }

    /**
     * Reports no seasons and an empty title while content loads, so details stay hidden and
     * the nav title is blank.
     */
    public static class PlaceholderFragment extends PlaybackBrowseFragment {
        @Override
        public boolean hasSeasons() {
            return false;
        }

        @Override
        public String getTitle() {
            return "";
        }
    }
}
