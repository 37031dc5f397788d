/*
 * Shows one recommended Profile as a tile with artwork, a title and a tracked container, and turns
 * a click into focus on that title or series plus a navigate analytics event. onFinishInflate
 * injects the dependencies, binds the views and installs the view as its own click handler. When
 * featureFlags.isTv() is true, it also installs a focus listener that reads the current profile. A
 * caller then supplies the profile, row, index, an optional attrId and a FocusListener, and
 * onClick uses all of them to build the origin, attribution and player URIs it records.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.BaseActivity;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.events.AnalyticsConfig;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.listener.FocusListener;
import com.valsatec.go90.enterprise.listener.FocusListenerAware;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.Series;
import com.valsatec.go90.enterprise.model.Title;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.util.ProfileFocusListener;
import com.valsatec.go90.enterprise.util.ViewTracker;

import javax.inject.Inject;

public class MoreLikeThisItemView extends RatioRelativeLayout implements View.OnClickListener, ContentView<Profile>, FocusListenerAware {

    private static final String TAG = MoreLikeThisItemView.class.getSimpleName();

    @BindView(R.id.ivItemBackground)
    ImageView background;
    @BindView(R.id.tvTitle)
    TextView title;
    @BindView(R.id.flPidContainer)
    FrameLayout pidContainer;

    /**
     * Injected fields are set by the application component in onFinishInflate; they are null
     * before that and in the layout editor preview.
     */
    @Inject
    AnalyticsConfig analyticsConfig;
    @Inject
    ImageLoader artworkLoader;
    @Inject
    FeatureFlags featureFlags;
    @Inject
    ViewTracker pidBinder;

    /**
     * The current model, set by setContent or setProfile and read by onClick, getProfileId and the
     * TV focus listener.
     */
    private Profile profile;
    private FocusListener focusListener;
    /**
     * Grid coordinates set by setRowAndIndex and written into the series URI; both stay 0 if never
     * set.
     */
    private int row, index;
    /**
     * Optional attribution id. When it is null or empty, it is left out of the series and
     * attribution URIs.
     */
    private String attrId;

    public MoreLikeThisItemView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreLikeThisItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MoreLikeThisItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setContent(Profile content) {
        setProfile(content);
    }

    public void setRowAndIndex(int row, int index) {
        this.row = row;
        this.index = index;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            // Injection must come before the featureFlags check below, which reads an injected
            // field.
            Go90Application.getInstance().getComponent().inject(this);
            ButterKnife.bind(this);
            setOnClickListener(this);

            if (featureFlags.isTv()) {
                // The provider reads the field at focus time, so it follows later setProfile calls
                // instead of keeping the first profile.
                setOnFocusChangeListener(new ProfileFocusListener(new ProfileFocusListener.ProfileProvider() {
                    @Override
                    public Profile getProfile() {
                        return profile;
                    }
                }));
            }
        }
    }

    public void setProfile(Profile profile) {
        this.profile = profile;

        // Needs onFinishInflate to have run, since artworkLoader, pidBinder and the views are all
        // filled there; a null profile throws here.
        Profile.Metadata metadata = profile.getMetadata();

        artworkLoader.loadBackground(background, metadata).execute();
        title.setText(profile.getTitle());
        // Registers the container with the tracker under the profile id, so each rebind reports
        // the new id.
        pidBinder.track(pidContainer, profile.getId());
    }

    public String getProfileId() {
        // Throws NullPointerException if no profile has been set.
        return profile.getId();
    }

    public String getAttrId() {
        return attrId;
    }

    @Override
    public void onClick(View v) {
        // A click before setListener fails loudly rather than being ignored.
        if(focusListener == null) {
            throw new RuntimeException("FocusVideoListener not set!");
        }

        if(profile instanceof Title) {
            Title title = (Title) this.profile;

            focusListener.focusTitle((Title) this.profile);

            // The series URI goes onto the hosting activity's intent as EXTRA_ORIGIN_URI and is
            // also the event's source, so both carry the same row and index.
            String seriesUri = buildSeriesUri(title.getId(), row, index);

            ContextUtils.getActivity(getContext()).getIntent().putExtra(BaseActivity.EXTRA_ORIGIN_URI, seriesUri);

            // Attribution is set to this tile's URI before the event is built and enqueued.
            EventFactory.setAttributionId(buildAttributionUri(title.getId()));

            String playerUri = buildPlayerUri("player", title.getId(), true);

            // Queues a navigate event from the series URI to the player URI, under the same event
            // name that buildPlayerUri uses to look up analytics parameters.
            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate", EventFactory.createEvent(seriesUri, playerUri, null, 0, null));
        } else if(profile instanceof Series) {
            Series series = (Series) this.profile;

            // Only this branch resets attribution to the default before calling focusSeries. A few
            // steps later it is replaced with the tile's attribution URI.
            EventFactory.setAttributionId(EventFactory.DEFAULT_ATTRIBUTION);
            focusListener.focusSeries((Series) this.profile);

            String seriesUri = buildSeriesUri(series.getId(), row, index);
            ContextUtils.getActivity(getContext()).getIntent().putExtra(BaseActivity.EXTRA_ORIGIN_URI, seriesUri);

            EventFactory.setAttributionId(buildAttributionUri(series.getId()));

            String playerUri = buildPlayerUri("player", series.getId(), true);

            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate", EventFactory.createEvent(seriesUri, playerUri, null, 0, null));
        } else {
            // Any other profile type is only logged; no focus change or event follows.
            Logger.warn(TAG, "Unexpected profile type: " + profile.getProfileType());
        }
    }

    private String buildSeriesUri(String id, int row, int index) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("app").authority("series").path("moreLikeThis")
                .appendQueryParameter("id", id)
                .appendQueryParameter("row", String.valueOf(row))
                .appendQueryParameter("index", String.valueOf(index));

        if (!TextUtils.isEmpty(attrId)) {
            builder.appendQueryParameter("attrId", attrId);
        }

        return builder.toString();
    }

    private String buildPlayerUri(String host, String id, boolean autoPlay) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("app").authority(host).appendQueryParameter("id", id);
        EventFactory.appendParameters(builder, analyticsConfig.getParameters("oncue.app.ui-UIEvent-2.0.1"));
        if (autoPlay) {
            builder.appendQueryParameter("auto", "true");
        }

        return builder.toString();
    }

    private String buildAttributionUri(String id) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("attribution").authority("series").path("moreLikeThis").appendPath(id);
        if (!TextUtils.isEmpty(attrId)) {
            builder.appendQueryParameter("attrId", attrId);
        }

        return builder.toString();
    }

    @Override
    public void setListener(FocusListener focusListener) {
        // Must be called before the first click, or onClick throws.
        this.focusListener = focusListener;
    }
}
