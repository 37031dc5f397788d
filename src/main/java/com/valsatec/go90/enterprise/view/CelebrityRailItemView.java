/*
 * Shows one cast or crew member as a clickable tile with a name and thumbnail, and registers each
 * shown profile with a view tracker. A click passes the profile to the TalentListener and queues a
 * navigate analytics event whose URIs carry the tile's row, its index and the profile id. The
 * adapter is expected to call setListener and setPosition before any click. getProfileId stays
 * empty until setContent runs. On TV, a shared focus-change listener is attached.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.listener.ListenableItem;
import com.valsatec.go90.enterprise.listener.TalentListener;
import com.valsatec.go90.enterprise.events.AnalyticsConfig;
import com.valsatec.go90.enterprise.model.CastCrew;
import com.valsatec.go90.enterprise.model.Celebrity;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.FocusListeners;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.util.ViewTracker;

import javax.inject.Inject;

public class CelebrityRailItemView extends RatioRelativeLayout implements View.OnClickListener, ContentView<CastCrew.Talent>, ListenableItem {
    @BindView(R.id.ivBackground) ImageView background;
    @Inject
    FeatureFlags featureFlags;
    @Inject
    ImageLoader imageLoader;
    /**
     * Set by setPosition along with rowIndex; both stay 0 if it is never called, and both go only
     * into the click event's URI.
     */
    private int itemIndex;
    private TalentListener listener;
    private int rowIndex;
    @BindView(R.id.tvTitle) TextView title;
    private CastCrew.Talent talent;
    @Inject
    AnalyticsConfig analyticsConfig;
    @Inject
    ViewTracker viewTracker;

    public CelebrityRailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CelebrityRailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPosition(int rowIndex, int itemIndex) {
        this.rowIndex = rowIndex;
        this.itemIndex = itemIndex;
    }

    public String getProfileId() {
        // Empty string when there is no talent or profile, so callers joining ids never get null.
        return (this.talent == null || this.talent.getProfile() == null) ? "" : this.talent.getProfile().getId();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CelebrityRailItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onClick(View v) {
        // Needs setContent and setListener to have run. The listener is told first, then the event
        // is queued.
        Celebrity profile = this.talent.getProfile();
        this.listener.onCelebrityClick(profile);
        String characterUri = buildRowUri(profile.getId(), this.rowIndex, this.itemIndex);
        // The shared attribution is reset to the default before the event is created, so this
        // navigation carries the default attribution.
        com.valsatec.go90.enterprise.events.EventFactory.setAttributionId(com.valsatec.go90.enterprise.events.EventFactory.DEFAULT_ATTRIBUTION);
        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate", com.valsatec.go90.enterprise.events.EventFactory.createEvent(characterUri, buildProfileUri("celebrity", profile.getId()), null, 0L, null));
    }

    private String buildRowUri(String contentId, int rowIndex, int itemIndex) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("app").authority("series").path("featuring").appendQueryParameter("id", contentId).appendQueryParameter("row", String.valueOf(rowIndex)).appendQueryParameter("index", String.valueOf(itemIndex));
        return builder.toString();
    }

    private String buildProfileUri(String authority, String profileId) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("app").authority(authority).appendQueryParameter("id", profileId);
        com.valsatec.go90.enterprise.events.EventFactory.appendParameters(builder, this.analyticsConfig.getParameters("oncue.app.ui-UIEvent-2.0.1"));
        return builder.toString();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            ButterKnife.bind(this);
            Go90Application.getInstance().getComponent().inject(this);
            // The whole tile is the click target.
            setOnClickListener(this);
            if (this.featureFlags.isTv()) {
                setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
            }
        }
    }

    @Override
    public void setContent(CastCrew.Talent content) {
        this.talent = content;
        // Unlike getProfileId, this assumes the talent has a profile.
        Celebrity profile = this.talent.getProfile();
        this.title.setText(profile.getTitle());
        this.imageLoader.loadImage(this.background, profile.getMetadata()).placeholder(R.drawable.go90_placeholder_thumb).execute();
        // The tracker is keyed by the profile id, so it is re-registered each time the view is
        // rebound.
        this.viewTracker.track(this, profile.getId());
    }

    @Override
    public void setListener(TalentListener listener) {
        this.listener = listener;
    }
}
