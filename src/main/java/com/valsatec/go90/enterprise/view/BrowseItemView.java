/*
 * A tile for one Profile. setContent loads the background image, sets the titles, shows a badge
 * for videos and clips, and reports the view to the injected tracker. On click, the tile either
 * hands the profile to an external launcher or opens SeriesActivity for the profile type and
 * enqueues a navigate analytics event describing the source and target. Injection and view binding
 * happen in onFinishInflate, which must run before setContent or onClick.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.activity.SeriesActivity;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Celebrity;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.Series;
import com.valsatec.go90.enterprise.model.Title;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.ExternalLauncher;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.util.ViewTracker;

import javax.inject.Inject;

public class BrowseItemView extends RatioRelativeLayout implements View.OnClickListener, ContentView<Profile> {

    /**
     * Injected in onFinishInflate, so these stay null in the layout editor.
     */
    @Inject ImageLoader imageLoader;
    @Inject ViewTracker tracker;
    @Inject ExternalLauncher launchHandler;

    @BindView(R.id.badgeTextView) BadgeTextView badgeTextView;
    @BindView(R.id.ivBackground) ImageView background;
    @BindView(R.id.tvAssetTitle) TextView assetTitle;
    @BindView(R.id.tvShowTitle) TextView showTitle;

    /**
     * Set by setContent and read by onClick, so a click before setContent has no profile to use.
     */
    private Profile profile;

    public BrowseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BrowseItemView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Profile getProfile() {
        return profile;
    }

    @Override
    public void onClick(View view) {

        Intent intent = null;
        final Context context = getContext();

        // When an external launch is configured for the profile, intent stays null, so no activity
        // starts and no event is sent.
        final GlobalSettings.ExternalLaunch externalLaunch = launchHandler.getExternalLaunch(profile);
        if (externalLaunch != null) {
            launchHandler.launch(context, externalLaunch);
        } else {
            String referralUri = ContextUtils.getPageName(context);
            // Each case builds the activity intent with a rail attribution URI, plus a navigate
            // event whose source is the search URI and whose target is the app URI. Profile types
            // not listed leave intent null and send nothing.
            switch (profile.getProfileType()) {
                case SERIES:
                    Series series = (Series) profile;
                    // Series and titles pass true for auto, so their target URIs carry auto=true;
                    // celebrity and video targets do not.
                    intent = SeriesActivity.createIntent(context, series, ContextUtils.parseReferralUri(referralUri), referralUri, buildRailUri("shows"));
                    String showUri = buildSearchUri("shows", series.getId(), 0, 0);

                    BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                            "oncue.app.ui-UIEvent-2.0.1",
                            "navigate", EventFactory.createEvent(showUri, buildAppUri(series.getId(), "series", true), null, 0L, null));
                    break;
                case CELEBRITY:
                    Celebrity celebrity = (Celebrity) profile;
                    intent = SeriesActivity.createIntent(context, (Celebrity) profile, ContextUtils.parseReferralUri(referralUri), referralUri, buildRailUri("people"));
                    String starUri = buildSearchUri("people", celebrity.getId(), 0, 0);

                    BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                            "oncue.app.ui-UIEvent-2.0.1",
                            "navigate", EventFactory.createEvent(starUri, buildAppUri(celebrity.getId(), "celebrity", false), null, 0L, null));
                    break;
                case VIDEO:
                case CLIP:
                    AbsVideo video = (AbsVideo) profile;
                    intent = SeriesActivity.createIntent(context, video, ContextUtils.parseReferralUri(referralUri), referralUri, buildRailUri("videos"));
                    String videoUri = buildSearchUri("videos", video.getId(), 0, 0);

                    BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                            "oncue.app.ui-UIEvent-2.0.1",
                            "navigate", EventFactory.createEvent(videoUri, buildAppUri(video.getId(), "player", false), null, 0L, null));
                    break;
                // As the last case, it needs no break.
                case TITLE:
                    Title title = (Title) profile;
                    intent = SeriesActivity.createIntent(context, title, ContextUtils.parseReferralUri(referralUri), referralUri, buildRailUri("shows"));
                    String titleUri = buildSearchUri("shows", title.getId(), 0, 0);
                    BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                            "oncue.app.ui-UIEvent-2.0.1",
                            "navigate", EventFactory.createEvent(titleUri, buildAppUri(title.getId(), "title", true), null, 0L, null));
            }
        }

        if (intent != null) {
            context.startActivity(intent);
        }
    }

    private String buildRailUri(String rail) {
        return new Uri.Builder()
                .scheme("attribution")
                .authority("search")
                .appendQueryParameter("rail", rail)
                .toString();
    }

    private String buildSearchUri(String type, String id, int rowNumber, int railPosition) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme("app")
                .authority("search")
                .path(type)
                .appendPath(id)
                .appendQueryParameter("row", String.valueOf(rowNumber))
                .appendQueryParameter("index", String.valueOf(railPosition));
        return builder.toString();
    }

    private String buildAppUri(String targetId, String type, boolean auto) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme("app")
                .authority(type)
                .appendQueryParameter("id", targetId);
        if (auto) {
            builder.appendQueryParameter("auto", String.valueOf(auto));
        }
        return builder.toString();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // Injection comes first so that imageLoader, tracker and launchHandler exist, and
            // binding then fills the child views. In edit mode neither happens, and no click
            // listener is set.
            Go90Application.getInstance().getComponent().inject(this);
            ButterKnife.bind(this);
            setOnClickListener(this);
        }
    }

    @Override public void setContent(Profile item) {

        profile = item;

        imageLoader.loadImage(background, profile.getMetadata()).execute();

        showTitle.setText(profile.getTitle());
        // The subtitle is hidden first and shown again only for a video or clip with non-empty
        // season and episode text, so a reused tile never keeps an earlier subtitle.
        assetTitle.setVisibility(View.GONE);

        switch (profile.getProfileType()) {
            case VIDEO:
            case CLIP:
                final AbsVideo video = (AbsVideo) item;
                badgeTextView.setVideo(video);
                final String appTitle = video.getSeasonEpisodeAndEpisodeTitle(getResources());
                if (!TextUtils.isEmpty(appTitle)) {
                    assetTitle.setText(appTitle);
                    assetTitle.setVisibility(VISIBLE);
                }
                break;
            default:
                // Passing null hides the badge and stops any ticker left from an earlier video.
                badgeTextView.setVideo(null);
                break;
        }

        tracker.track(this, profile.getId());
    }
}
