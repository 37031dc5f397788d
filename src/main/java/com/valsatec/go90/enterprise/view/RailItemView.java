/*
 * Shows one video as a rail card with image, optional title and subtitle, and a badge, and opens
 * it in SeriesActivity on click. onFinishInflate binds views, injects dependencies and registers
 * the click listener; on TV builds it also adds the shared focus listener. setContent must have
 * run before a click, since onClick reads the stored video.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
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
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.FocusListeners;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.util.ViewTracker;

import javax.inject.Inject;

public class RailItemView extends RatioRelativeLayout implements View.OnClickListener, ContentView<AbsVideo> {
    @BindView(R.id.ivBackground)
    ImageView background;
    @BindView(R.id.badgeTextView)
    BadgeTextView badgeTextView;
    @BindView(R.id.tvTitle)
    TextView title;
    @BindView(R.id.tvSubtitle)
    TextView subtitle;
    @Inject
    ImageLoader imageLoader;
    @Inject
    ViewTracker viewTracker;
    @Inject
    FeatureFlags featureFlags;

    /**
     * Null until setContent; onClick passes it to SeriesActivity.
     */
    private AbsVideo video;

    public RailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RailItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Unlike the profile card, there is no external launch and no BI event here: a click always
     * builds the intent and starts it.
     */
    @Override
    public void onClick(View v) {
        Context context = getContext();

        String from = ContextUtils.getPageName(context);
        // The referral is parsed from the current page name, and the attribution is always the
        // default.
        Intent intent = SeriesActivity.createIntent(context, video, ContextUtils.parseReferralUri(from), from, EventFactory.DEFAULT_ATTRIBUTION);
        context.startActivity(intent);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        ButterKnife.bind(this);
        Go90Application.getInstance().getComponent().inject(this);

        setOnClickListener(this);

        // The focus listener is added only when the feature flags report a TV build.
        if (featureFlags.isTv()) {
            setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
        }
    }

    @Override
    public void setContent(AbsVideo video) {
        this.video = video;

        imageLoader.loadImage(background, video.getMetadata()).execute();

        String titleText = video.getRailItemTitle();
        // Title and subtitle are hidden with GONE when empty or null, so a card without text
        // collapses those lines.
        title.setVisibility(TextUtils.isEmpty(titleText) ? GONE : VISIBLE);
        title.setText(titleText);

        String subTitleText = video.getRailItemSubtitle();
        subtitle.setVisibility(TextUtils.isEmpty(subTitleText) ? GONE : VISIBLE);
        subtitle.setText(subTitleText);

        badgeTextView.setVideo(this.video);

        // Reports this card to the tracker under the video id on every bind.
        viewTracker.track(this, video.getId());
    }
}
