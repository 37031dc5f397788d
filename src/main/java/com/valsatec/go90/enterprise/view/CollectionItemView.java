/*
 * Renders one rail item as a tile and turns a click, or a TV play/pause key, into navigation.
 * setContent stores the item, resets the badge, progress and duration, and then either binds the
 * item's profile at once or fetches it from the profile repository. onFinishInflate must run
 * before setContent or onClick, because it binds the child views, injects the dependencies and
 * registers the click listener. On a click, the profile type picks the target screen. For video,
 * series and title a navigate event is queued with an item URI built from the row, column,
 * collection id, attribution id and rail name the caller set beforehand.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import bolts.Continuation;
import bolts.Task;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.activity.CollectionRailItemsActivity;
import com.valsatec.go90.enterprise.activity.RailListActivity;
import com.valsatec.go90.enterprise.activity.SeriesActivity;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Collection;
import com.valsatec.go90.enterprise.model.CollectionRailItem;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileType;
import com.valsatec.go90.enterprise.model.Series;
import com.valsatec.go90.enterprise.model.Title;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.ExternalLauncher;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.util.ProfileFocusListener;
import com.valsatec.go90.enterprise.util.TimeFormatter;
import com.valsatec.go90.enterprise.util.ViewTracker;
import com.valsatec.go90.enterprise.video.PlaybackController;

import javax.inject.Inject;

public class CollectionItemView extends RatioRelativeLayout
        implements View.OnClickListener, ContentView<CollectionRailItem>, Refreshable {

    private static final String TAG = CollectionItemView.class.getSimpleName();

    @Inject
    ProfileRepository profileRepository;
    @Inject
    PlaybackController playbackLauncher;
    @Inject
    ImageLoader imageLoader;
    @Inject
    ThemeHelper themeHelper;
    @Inject
    ExternalLauncher externalLauncher;
    @Inject
    FeatureFlags featureFlags;
    @Inject
    ViewTracker impressionTracker;
    ObjectPreference<GlobalSettings> globalSettings;

    public CollectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Style attributes are read here and kept in fields, because onFinishInflate applies them
        // only after the child views exist.
        readAttributes(attrs);
    }

    public CollectionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Reads the title and subtitle style resources from R.styleable.View and the poster flag
     * from R.styleable.CollectionItemView. A style left at 0 counts as not set and is skipped
     * in onFinishInflate. Each TypedArray is recycled before the next one is obtained.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.View);

        if (a.hasValue(13)) {
            titleStyle = themeHelper.getThemeAttr(a, 13);
        }

        if (a.hasValue(14)) {
            subTitleStyle = themeHelper.getThemeAttr(a, 14);
        }

        a.recycle();

        TypedArray b = getContext().obtainStyledAttributes(attrs, R.styleable.CollectionItemView);

        // Defaults to false, so loadPosterImage uses the background image unless the layout sets
        // this flag.
        usePosterImage = b.getBoolean(0, false);

        b.recycle();
    }

    /**
     * badgeTextView, title, subTitle and background must exist in the layout, while progressBar
     * and duration may be absent and stay null, which is why every use of those two is
     * null-checked.
     */
    @BindView(R.id.badgeTextView) BadgeTextView badgeTextView;
    @BindView(R.id.tvCollectionItemTitle) TextView title;
    @BindView(R.id.tvCollectionItemSubtitle) TextView subTitle;
    @BindView(R.id.ivCollectionItemBackground) ImageView background;
    @BindView(R.id.tvDuration) TextView duration;
    @BindView(R.id.horizontalProgressBar) VideoHorizontalProgressBar progressBar;

    /**
     * Row and column end up in the item URI as the "row" and "index" query parameters.
     */
    private int row;
    private int column;
    private int titleStyle;
    private int subTitleStyle;
    /**
     * Used as the first path segment of the item URI and as the collectionId parameter of the
     * attribution URI.
     */
    private String collectionId;
    /**
     * Sent twice: as the attrId query parameter of the item URI and as the id parameter of the
     * attribution URI.
     */
    private String attrId;
    private String railName;
    /**
     * The item last passed to setContent. onClick, key handling, the TV focus listener and refresh
     * read it, and loadProfile compares its pid to decide whether a late result may still be
     * drawn.
     */
    private CollectionRailItem railItem;
    private boolean usePosterImage;
    /**
     * When true, videos first try their own title and season/episode text before falling back to
     * the item's display names.
     */
    private boolean showEpisodeNumber;

    public void setPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public CollectionRailItem getCollectionRailItem() {
        return railItem;
    }

    public void setCollectionId(String id) {
        collectionId = id;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public void setRailName(String railName) {
        this.railName = railName;
    }

    public void setShowEpisodeNumber(boolean showEpisodeNumber) {
        this.showEpisodeNumber = showEpisodeNumber;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CollectionItemView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onClick(View v) {
        // A click before setContent, or while the profile is still loading, does nothing.
        if (railItem == null || railItem.getProfile() == null) {
            return;
        }

        Profile profile = railItem.getProfile();

        // Playback is launched for any AbsVideo, and the method then carries on into the
        // navigation below rather than returning.
        if (profile instanceof AbsVideo) {
            playbackLauncher.launch((AbsVideo) profile, this);
        }

        Logger.info(TAG, "Item clicked at row = " + row + ", column = " + column
                + ", coll id = " + collectionId);

        Profile theProfile = railItem.getProfile();
        // Without props the click URL is an empty string, and buildItemUri leaves out an empty or
        // null click URL.
        String gravityClickUrl = (railItem.getProps() != null) ? railItem.getProps().getClickUrl() : "";
        // The page name is the default. Inside a RailListActivity with a non-null URI authority,
        // the lower-cased authority is used instead, and the result is passed to SeriesActivity as
        // its authority argument.
        String authority = ContextUtils.getPageName(getContext());
        Activity activity = ContextUtils.getActivity(getContext());
        if (activity instanceof RailListActivity) {
            String act = ((RailListActivity) activity).getUriAuthority();
            if (act != null) {
                authority = act.toLowerCase();
            }
        }

        Context context = getContext();

        // Launch externally when the profile has an external launch configured
        GlobalSettings.ExternalLaunch launch = externalLauncher.getExternalLaunch(theProfile);
        // An external launch replaces every branch below, so no navigate event is queued and no
        // in-app screen opens.
        if (launch != null) {
            externalLauncher.launch(context, launch);
            return;
        }

        // The video, series and title branches differ only in the cast and the autoplay flag.
        // buildPlayerUri adds auto=true for series and title but not for video.
        if (theProfile.getProfileType() == ProfileType.VIDEO) {
            AbsVideo video = (AbsVideo) theProfile;
            String itemUri = buildItemUri(context, video.getId(), gravityClickUrl);
            // The navigate event pairs the tile's item URI with a player URI for the same id, and
            // it is queued before the screen starts.
            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                    "oncue.app.ui-UIEvent-2.0.1",
                    "navigate",
                    EventFactory.createEvent(itemUri, buildPlayerUri(video.getId(), "player", false),
                            null, 0, null));
            context.startActivity(
                    SeriesActivity.createIntent(context, video, itemUri, authority,
                            buildAttributionUri(context, collectionId, attrId)));
        } else if (theProfile.getProfileType() == ProfileType.SERIES) {
            Series series = (Series) theProfile;
            String itemUri = buildItemUri(context, series.getId(), gravityClickUrl);
            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                    "oncue.app.ui-UIEvent-2.0.1",
                    "navigate",
                    EventFactory.createEvent(itemUri, buildPlayerUri(series.getId(), "player", true),
                            null, 0, null));

            context.startActivity(
                    SeriesActivity.createIntent(context, series, itemUri, authority,
                            buildAttributionUri(context, collectionId, attrId)));
        } else if (theProfile.getProfileType() == ProfileType.TITLE) {
            Title title = (Title) theProfile;
            String itemUri = buildItemUri(context, title.getId(), gravityClickUrl);
            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                    "oncue.app.ui-UIEvent-2.0.1",
                    "navigate",
                    EventFactory.createEvent(itemUri, buildPlayerUri(title.getId(), "player", true),
                            null, 0, null));

            context.startActivity(
                    SeriesActivity.createIntent(context, title, itemUri, authority,
                            buildAttributionUri(context, collectionId, attrId)));
        } else if (theProfile.getProfileType() == ProfileType.COLLECTION) {
            // Collections are opened by their metadata entity id rather than their profile id. TV
            // builds get RailListActivity, other builds get CollectionRailItemsActivity, and no
            // navigate event is queued.
            Collection collection = (Collection) theProfile;
            buildItemUri(context, collection.getId(), gravityClickUrl);
            String id = collection.getMetadata().getEntityId();

            context.startActivity(featureFlags.isTv() ?
                    RailListActivity.createIntent(context, null, collection.getTitle(), id, null, null) :
                    CollectionRailItemsActivity.createIntent(context, collection.getTitle(), id, null, null));
        } else {
            // Any other type, CLIP for example, only shows a toast and logs, after any playback
            // launch above.
            Toast.makeText(getContext(), "Unimplemented Profile Type", Toast.LENGTH_SHORT).show();
            Logger.error(TAG, "Unimplemented profile type in onClick: " + theProfile.getProfileType());
        }
    }

    private String buildItemUri(Context context, String id, String gravityClickUrl) {
        String authority = ContextUtils.getPageName(context);
        String railListId = "";
        Activity activity = ContextUtils.getActivity(context);
        if (activity instanceof RailListActivity) {
            // Inside a RailListActivity, both the authority and railListId come from that
            // activity. Elsewhere railListId stays an empty string but is still appended.
            authority = ((RailListActivity) activity).getUriAuthority().toLowerCase();
            railListId = ((RailListActivity) activity).getProfileId();
        }

        Uri.Builder b = new Uri.Builder();
        b.scheme("app").authority(authority)
                .path(collectionId).appendPath(id)
                .appendQueryParameter("railListId", railListId)
                .appendQueryParameter("attrId", attrId)
                .appendQueryParameter("row", String.valueOf(row))
                .appendQueryParameter("index", String.valueOf(column));

        // dispatchKeyEvent passes null here, so key-started navigation never carries this
        // parameter.
        if (gravityClickUrl != null && !gravityClickUrl.isEmpty()) {
            b.appendQueryParameter("gravityClickUrl", gravityClickUrl);
        }

        return b.toString();
    }

    private String buildPlayerUri(String id, String auth, boolean autoPlay) {
        Uri.Builder b = new Uri.Builder();
        b.scheme("app").authority(auth)
                .appendQueryParameter("id", id);
        if (autoPlay) {
            b.appendQueryParameter("auto", "true");
        }

        return b.toString();
    }

    private String buildAttributionUri(Context context, String id, String itemId) {
        String authority = ContextUtils.getPageName(context);
        Activity activity = ContextUtils.getActivity(context);
        if (activity instanceof RailListActivity) {
            authority = ((RailListActivity) activity).getUriAuthority().toLowerCase();
        }

        Uri.Builder b = new Uri.Builder();
        b.scheme("attribution").authority(authority)
                .appendQueryParameter("rail", railName)
                .appendQueryParameter("collectionId", id)
                .appendQueryParameter("id", itemId);

        return b.toString();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout editor preview stops here, before any injection or view binding.
        if (isInEditMode()) {
            return;
        }

        // Binding must precede applyStyle, which styles title and subTitle, and injection must
        // precede the featureFlags and themeHelper calls below.
        ButterKnife.bind(this);
        Go90Application.getInstance().getComponent().inject(this);
        setOnClickListener(this);
        if (featureFlags.isTv()) {
            // The provider reads railItem at focus time, so it always reports the profile of the
            // item currently bound.
            setOnFocusChangeListener(new ProfileFocusListener(new ProfileFocusListener.ProfileProvider() {
                @Override
                public Profile getProfile() {
                    return railItem.getProfile();
                }
            }));
        }

        if (titleStyle != 0) {
            themeHelper.applyStyle(title, titleStyle);
        }

        if (subTitleStyle != 0) {
            themeHelper.applyStyle(subTitle, subTitleStyle);
        }
    }

    @Override
    public void setContent(final CollectionRailItem item) {
        railItem = item;
        // Clears the previous item's badge. bindProfile sets it again only for CLIP and VIDEO
        // profiles.
        badgeTextView.setVideo(null);

        impressionTracker.track(this, item.getPid());

        // Both views start hidden on every bind, and bindProfile shows them again only when the
        // video has progress or a positive duration.
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (duration != null) {
            duration.setVisibility(View.GONE);
        }

        Profile profile = item.getProfile();

        if (profile == null) {
            // Clears the old image so a reused tile does not show the previous item's picture
            // while the profile loads.
            background.setImageDrawable(null);
            loadProfile(item);
        } else {
            bindProfile(profile);
        }
    }

    /**
     * A null or empty second title hides subTitle, and a non-empty one makes it visible again.
     */
    private void setTitles(String title1, String title2) {
        title.setText(title1);
        if (TextUtils.isEmpty(title2)) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setText(title2);
            subTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The fetched profile is stored on the requested item even if this view has since been
     * rebound. It is drawn only while the view still shows an item with the same pid. When
     * task.isFaulted() is true, only the error is logged.
     */
    private void loadProfile(final CollectionRailItem railItem) {
        profileRepository.getProfile(railItem.getPid())
                .continueWith(new Continuation<Profile, Object>() {
                    @Override
                    public Object then(Task<Profile> task) throws Exception {
                        Profile profile = task.getResult();

                        if (task.isFaulted()) {
                            Logger.info(TAG, "Failed to download profile", task.getError());
                        } else {
                            railItem.setProfile(profile);
                            if (railItem.getPid().equals(CollectionItemView.this.railItem.getPid())) {
                                bindProfile(profile);
                            }
                        }

                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * For CLIP and VIDEO the title pair is chosen in order: the video's own title and episode text
     * when showEpisodeNumber is set, else the item's display names, else the video's rail title
     * pair. For example, with the flag off and an empty displayName1, the rail title pair is used.
     * Each fallback replaces both strings.
     */
    private void bindProfile(Profile profile) {
        String title = null;
        String subtitle = null;

        if (profile.getProfileType() == ProfileType.CLIP || profile.getProfileType() == ProfileType.VIDEO) {
            loadPosterImage(profile);

            AbsVideo video = (AbsVideo) profile;

            if (showEpisodeNumber) {
                title = video.getTitle();
                subtitle = video.getSeasonEpisodeAndEpisodeTitle(getResources());
            }

            if (TextUtils.isEmpty(title)) {
                title = railItem.getDisplayName1();
                subtitle = railItem.getDisplayName2();
            }

            if (TextUtils.isEmpty(title)) {
                title = video.getRailItemTitle();
                subtitle = video.getRailItemSubtitle();
            }

            setTitles(title, subtitle);

            badgeTextView.setVideo(video);

            // The progress bar appears when there is a resume point above 0 or the video is
            // completed. A fresh, unwatched video keeps it hidden.
            if ((progressBar != null) && ((video.getResumePointMillis() > 0) || video.isCompleted())) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setVideo(video);
            }

            if ((duration != null) && (video.getDurationMillis() > 0)) {
                // A duration of 0 or less leaves the view hidden from the reset in setContent.
                duration.setText(TimeFormatter.formatDuration(video.getDurationMillis()));
                duration.setVisibility(View.VISIBLE);
            }
        } else if (profile.getProfileType() == ProfileType.COLLECTION) {
            // Collections always load through loadImage, whatever usePosterImage is set to.
            imageLoader.loadImage(background, profile.getMetadata()).execute();
            setTitles(railItem.getDisplayName1(), railItem.getDisplayName2());
        } else {
            // Series, title and any other type use the poster-or-background choice with the item's
            // display names.
            loadPosterImage(profile);
            setTitles(railItem.getDisplayName1(), railItem.getDisplayName2());
        }
    }

    private void loadPosterImage(Profile profile) {
        if (usePosterImage) {
            imageLoader.loadPoster(background, profile.getMetadata()).execute();
        } else {
            imageLoader.loadBackground(background, profile.getMetadata()).execute();
        }
    }

    @Override
    public void refresh() {
        // Rebinding re-runs impression tracking and the view resets. If loadProfile already stored
        // a profile on the item, it is bound directly without a new fetch.
        if (railItem != null) {
            setContent(railItem);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only on TV, on key down of play/pause. Every key event, this one included, is still
        // passed on to super.
        if (featureFlags.isTv() &&
                event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            Profile profile = railItem.getProfile();
            if (profile instanceof AbsVideo) {
                AbsVideo video = (AbsVideo)profile;
                // CLIP profiles are skipped here. Only VIDEO and TITLE open SeriesActivity, with
                // the default attribution and a trailing true argument.
                if (video.getProfileType() == ProfileType.VIDEO || video.getProfileType() == ProfileType.TITLE) {
                    String itemUri = buildItemUri(getContext(), video.getId(), null);
                    Context ctx = getContext();
                    ctx.startActivity(
                            SeriesActivity.createIntent(ctx, video, itemUri,
                                    ContextUtils.getPageName(ctx), EventFactory.DEFAULT_ATTRIBUTION,
                                    true));
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
