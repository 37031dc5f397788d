/*
 * Shows one search-result profile as a card and opens it when tapped. onFinishInflate binds the
 * child views, injects the image loader, view tracker and external launcher, and registers the
 * click listener, so it must run before setContent or onClick. setContent fills the image, title,
 * and a subtitle chosen by profile type, then hands the view to the tracker. The rail sets
 * position, rail title and query beforehand. On click these feed the search, navigation and
 * attribution URIs passed to SeriesActivity and to the BI navigate event, unless the launcher
 * supplies an external launch.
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
import com.valsatec.go90.enterprise.model.ProfileType;
import com.valsatec.go90.enterprise.model.Series;
import com.valsatec.go90.enterprise.model.Title;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.ExternalLauncher;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.util.ViewTracker;

import javax.inject.Inject;

public class ProfileGroupItemView extends RatioRelativeLayout implements View.OnClickListener, ContentView<Profile> {
    @BindView(R.id.badgeTextView)
    BadgeTextView badgeTextView;
    @BindView(R.id.ivBackground)
    ImageView background;
    @BindView(R.id.tvTitle)
    TextView title;
    @BindView(R.id.tvSubtitle)
    TextView subtitle;
    @Inject
    ImageLoader imageLoader;
    @Inject
    ViewTracker viewTracker;
    @Inject
    ExternalLauncher launcher;
    /**
     * Null until setContent runs; onClick reads it, so a click before binding content has no
     * profile to act on.
     */
    private Profile profile;
    /**
     * Row of the rail and index within it; both stay 0 until setPosition is called and only appear
     * in the search URI built on click.
     */
    private int row;
    private int index;
    /**
     * Rail title and query stay null until their setters run; both go into the attribution URI and
     * the query also into the search URI.
     */
    private String railTitle;
    private String query;

    public ProfileGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileGroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProfileGroupItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Profile getProfile() {
        return profile;
    }

    public void setPosition(int row, int index) {
        this.row = row;
        this.index = index;
    }

    public void setRailTitle(String railTitle) {
        this.railTitle = railTitle;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public void onClick(View v) {
        Intent beamIntent = null;
        Context context = getContext();
        // An external launch takes priority: when the launcher returns one, no intent is built and
        // no BI event is enqueued.
        GlobalSettings.ExternalLaunch launch = launcher.getExternalLaunch(profile);
        if(launch != null){
            launcher.launch(context, launch);
        }
        else {
            // The current page name is passed to SeriesActivity as the origin of the navigation.
            String from = ContextUtils.getPageName(context);
            switch (profile.getProfileType()) {
                // VIDEO and CLIP share a branch because both are cast to AbsVideo; they use
                // resource "videos" and the "player" authority without the auto flag.
                case VIDEO:
                case CLIP: {
                    AbsVideo video = (AbsVideo) profile;
                    String navigateTo = buildSearchUri("videos", video.getId(), row, index);
                    beamIntent = SeriesActivity.createIntent(context, video, navigateTo, from, buildAttributionUri(query, railTitle));
                    BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate",
                            EventFactory.createEvent(navigateTo, buildNavigationUri(video.getId(), "player", false), null, 0L, null));
                    break;
                }
                // Series use resource "shows" and the "player" navigation URI with auto=true.
                case SERIES: {
                    Series series = (Series) profile;
                    String navigateTo = buildSearchUri("shows", series.getId(), row, index);
                    beamIntent = SeriesActivity.createIntent(context, (Series) profile, navigateTo, from, buildAttributionUri(query, railTitle));
                    BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate",
                            EventFactory.createEvent(navigateTo, buildNavigationUri(series.getId(), "player", true), null, 0L, null));
                    break;
                }
                // Titles share the "shows" resource and auto=true with series, but are cast and
                // passed to createIntent as Title.
                case TITLE: {
                    Title title = (Title) profile;
                    String navigateTo = buildSearchUri("shows", title.getId(), row, index);
                    beamIntent = SeriesActivity.createIntent(context, (Title) profile, navigateTo, from, buildAttributionUri(query, railTitle));
                    BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate",
                            EventFactory.createEvent(navigateTo, buildNavigationUri(title.getId(), "player", true), null, 0L, null));
                    break;
                }
                // Celebrities use resource "people" and a navigation URI whose authority is
                // "celebrity", without auto.
                case CELEBRITY: {
                    Celebrity celeb = (Celebrity) profile;
                    String navigateTo = buildSearchUri("people", celeb.getId(), row, index);
                    beamIntent = SeriesActivity.createIntent(context, (Celebrity) profile, navigateTo, from, buildAttributionUri(query, railTitle));
                    BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate",
                            EventFactory.createEvent(navigateTo, buildNavigationUri(celeb.getId(), "celebrity", false), null, 0L, null));
                    break;
                }
                // Any other profile type leaves beamIntent null, so the click starts nothing and
                // sends no event.
                default:
                    break;
            }

            if (beamIntent != null) {
                context.startActivity(beamIntent);
            }
        }

    }

    private String buildSearchUri(String resource, String resourceId, int row, int index){
        Uri.Builder viewDetailsUri = new Uri.Builder();
        viewDetailsUri.scheme("app").authority("search")
                .path(resource).appendPath(resourceId).appendQueryParameter("query", query)
                .appendQueryParameter("row", String.valueOf(row))
                .appendQueryParameter("index", String.valueOf(index));
        return viewDetailsUri.toString();
    }

    private String buildNavigationUri(String extId, String authority, boolean auto){
        Uri.Builder viewDetailsUri = new Uri.Builder();
        viewDetailsUri.scheme("app").authority(authority)
                .appendQueryParameter("id", extId);
        if(auto) viewDetailsUri.appendQueryParameter("auto", "true");
        return viewDetailsUri.toString();
    }

    private String buildAttributionUri(String query, String rail){
        Uri.Builder viewDetailsUri = new Uri.Builder();
        viewDetailsUri.scheme("attribution").authority("search")
                .appendQueryParameter("rail", rail)
                .appendQueryParameter("query", query);
        return viewDetailsUri.toString();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout preview, binding, injection and the click listener are skipped, so the
        // preview does not need the application component.
        if (isInEditMode()) {
            return;
        }

        ButterKnife.bind(this);
        Go90Application.getInstance().getComponent().inject(this);

        setOnClickListener(this);
    }

    @Override
    public void setContent(Profile content) {
        this.profile = content;

        // Only celebrity images get a placeholder drawable while loading; other types load without
        // one.
        if (profile.getProfileType() == ProfileType.CELEBRITY) {
            imageLoader.loadImage(background, this.profile.getMetadata())
                    .placeholder(R.drawable.go90_placeholder_thumb)
                    .execute();
        } else {
            imageLoader.loadImage(background, this.profile.getMetadata())
                    .execute();
        }

        title.setText(this.profile.getTitle());
        switch (profile.getProfileType()) {
            case VIDEO:
            case CLIP:
                // The badge is only set on this branch; the other profile types leave
                // badgeTextView untouched.
                AbsVideo video = (AbsVideo) profile;
                String subtitleText = video.getSeasonEpisodeAndEpisodeTitle(getResources());
                badgeTextView.setVideo(video);

                // An empty or null season/episode text hides the subtitle with GONE, so it takes
                // no space in the card.
                if (TextUtils.isEmpty(subtitleText)) {
                    subtitle.setVisibility(GONE);
                } else {
                    subtitle.setText(subtitleText);
                    subtitle.setVisibility(VISIBLE);
                }

                break;
            case TITLE:
                // A Title shows the trailer label only when its metadata marks it as a trailer;
                // otherwise the subtitle is hidden.
                if(((Title) profile).getMetadata().isTrailer()){
                    subtitle.setText(R.string.trailer);
                    subtitle.setVisibility(VISIBLE);
                }
                else {
                    subtitle.setVisibility(GONE);
                }
                break;
            // Series and every type not listed above hide the subtitle.
            case SERIES:
            default:
                subtitle.setVisibility(GONE);
                break;
        }

        // Runs on every setContent, so a recycled card is reported again under the new profile's
        // id.
        viewTracker.track(this, content.getId());
    }
}
