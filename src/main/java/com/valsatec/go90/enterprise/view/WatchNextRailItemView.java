/*
 * Renders one watch-next entry in a rail, building on the episode rail item. For the autoplay
 * entry it shows a highlighted countdown title fed by the timer callbacks onSecondsRemaining,
 * onAutoplay and onAutoplayCancelled. A click resets the video's time offset, records attribution,
 * sends a navigate analytics event with a player URI, and then hands off to the superclass. The
 * parent WatchNextRailView supplies the watch-next data, attribution URI and paused state, and
 * setIndex and setParentVideoId must be called before a click because both go into the URI.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.events.AnalyticsConfig;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.WatchNext;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.util.FocusListeners;
import com.valsatec.go90.enterprise.util.FocusTracker;
import com.valsatec.go90.enterprise.video.PlaybackController;

import java.text.NumberFormat;

import javax.inject.Inject;

public class WatchNextRailItemView extends EpisodeRailItemView
        implements ContentView<WatchNext.Collection.Item>, FocusTracker.FocusTrackerListener {
    /**
     * Formats the countdown seconds in the default locale.
     */
    private static final java.text.NumberFormat NUMBER_FORMAT = java.text.NumberFormat.getInstance();

    public WatchNextRailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatchNextRailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Inject
    PlaybackController playerController;
    @Inject
    AnalyticsConfig analyticsConfig;
    private WatchNext.Collection.Item watchNextItem;
    private ForegroundColorSpan highlightSpan;
    private int accentColor;
    /**
     * Last count received, reapplied by setContent so a rebound item keeps its countdown; zeroed
     * on cancel.
     */
    private int countdownSeconds;
    private String parentVideoId;
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setParentVideoId(String parentVideoId) {
        this.parentVideoId = parentVideoId;
    }

    public String getVideoId() {
        // Requires setContent to have run; returns an empty string when the item has no video.
        return watchNextItem.getVideo() != null ? watchNextItem.getVideo().getId() : "";
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WatchNextRailItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Go90Application.getInstance()
                .getComponent()
                .inject(this);

        // The same color tints the countdown span and the autoplay item's background.
        accentColor = ResourcesCompat.getColor(getResources(), R.color.pink, null);
        highlightSpan = new ForegroundColorSpan(accentColor);

        if (featureFlags.isTv()) {
            setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
        }
    }

    /**
     * Autoplay items get the accent background (and the up-next title on TV), others lose their
     * background; updateRailTitle runs last and sets the rail title from the label and stored
     * countdown.
     */
    @Override
    public void setContent(WatchNext.Collection.Item content) {
        watchNextItem = content;
        setVideo(content.getVideo());
        if (content.isAutoPlay()) {
            if (featureFlags.isTv()) {
                setRailTitle(getResources().getString(R.string.up_next));
            }
            pidContainer.setBackgroundColor(accentColor);
        } else {
            pidContainer.setBackground(null);
        }

        updateRailTitle(countdownSeconds);
    }

    @Override
    public void onSecondsRemaining(int remainingSeconds) {
        countdownSeconds = remainingSeconds;
        updateRailTitle(remainingSeconds);
    }

    @Override
    public void onAutoplay() {
        // Clears the title but keeps countdownSeconds, unlike onAutoplayCancelled.
        setRailTitle("");
    }

    @Override
    public void onAutoplayCancelled() {
        countdownSeconds = 0;
        setRailTitle("");
    }

    @Override
    public void onClick(View v) {
        // Resets the video's stored time offset to 0 before navigating.
        resetTimeOffset(video);
        ViewParent parent = getParent();
        String attributionUri = "";
        // Attribution is recorded only when the parent rail has watch-next data and a non-empty
        // attribution URI.
        if(parent instanceof WatchNextRailView && (((WatchNextRailView)parent).getWatchNext() != null)){
             attributionUri = ((WatchNextRailView)parent).getAttributionUri();
        }
        if(!TextUtils.isEmpty(attributionUri)){
            EventFactory.setAttributionId(attributionUri);
        }
        String playerUri = buildPlayerUri(
                parentVideoId, index);

        // Autoplay resume is turned off before the event is sent and super.onClick runs.
        playerController.setAutoPlayResumable(false);
        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate",
                EventFactory.createEvent(playerUri, buildEventUri(this.video.getId()), null, 0L, null));

        super.onClick(v);
    }

    public boolean isAutoPlayItem() {
        return (watchNextItem != null) && watchNextItem.isAutoPlay();
    }

    @Override
    protected boolean getAutoPlayPolicy() {
        return true;
    }

    /**
     * The id parameter carries the parent video's id and index carries this item's position;
     * attrId is appended only when the parent rail has watch-next data.
     */
    private String buildPlayerUri(String videoId, int index) {
        Uri.Builder player = new Uri.Builder()
                .scheme("app")
                .authority("player")
                .path("WatchNext")
                .appendQueryParameter("id", videoId)
                .appendQueryParameter("index", String.valueOf(index));
        ViewParent parent = getParent();
        if (parent instanceof WatchNextRailView) {
            WatchNext watchNext = ((WatchNextRailView) parent).getWatchNext();
            if (watchNext != null) {
                player.appendQueryParameter("attrId", watchNext.getAttrId());
            }
        }
        return player.toString();
    }

    /**
     * Carries this item's video id plus the analytics parameters configured for the same event
     * name used in onClick.
     */
    private String buildEventUri(String videoId) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("app")
                .authority("player")
                .appendQueryParameter("id", videoId);
        EventFactory.appendParameters(builder, analyticsConfig.getParameters("oncue.app.ui-UIEvent-2.0.1"));
        return builder.toString();
    }

    private void resetTimeOffset(AbsVideo video) {
        if (video != null) {
            video.getDetails().setTimeOffsetSeconds(0);
        }
    }

    private void updateRailTitle(int timeLeft) {
        String title = watchNextItem.getWatchNextLabel();
        boolean hasTitle = !TextUtils.isEmpty(title);

        // Non-autoplay items show the label unchanged, even when it is empty.
        if (watchNextItem.isAutoPlay()) {
            // Update auto play countdown
            CharSequence forDisplay = "";
            // The countdown appears only when isParentPlaying is false and at least one second
            // remains; otherwise the title is emptied. With label "Up next in" and 5 seconds the
            // title is "Up next in 5", highlighted from "5" to the end; with no label the plural
            // resource supplies the text.
            if (!isParentPlaying() && timeLeft >= 1) {
                String formatted = NUMBER_FORMAT.format(timeLeft);
                if (hasTitle) {
                    title = title + " " + formatted;
                } else {
                    title = getContext().getResources().getQuantityString(
                            R.plurals.up_next_in_x_seconds, timeLeft, formatted);
                }
                SpannableString span = new SpannableString(title);
                span.setSpan(highlightSpan, title.indexOf(formatted), title.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                forDisplay = span;
            }
            setRailTitle(forDisplay);
        } else {
            setRailTitle(title);
        }
    }

    /**
     * True only when the parent is a WatchNextRailView whose isPaused returns true.
     */
    private boolean isParentPlaying() {
        ViewParent parent = getParent();
        return parent instanceof WatchNextRailView &&
                ((WatchNextRailView) parent).isPaused();
    }
}
