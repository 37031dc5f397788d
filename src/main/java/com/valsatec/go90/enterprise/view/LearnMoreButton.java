/*
 * Ad button that, when clicked, opens the ad's first click-through URL and fires its click
 * beacons. setAd stores the ad bundle, and the click listener reads it at click time, so the ad
 * can be set or replaced after inflation. The listener is installed in onFinishInflate, after the
 * beacon tracker is injected, so a button built in code without inflation gets no click handling.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import javax.inject.Inject;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.activity.WebViewActivity;
import com.valsatec.go90.enterprise.data.BeaconTracker;
import com.valsatec.go90.enterprise.model.AdPod;
import com.valsatec.go90.enterprise.util.ContextUtils;

/**
 * Button that is part of an ad.  When the button is clicked, the first click-through URL of the ad
 * is opened in WebViewActivity and the ad's click beacons are fired.
 * <p>
 * NOTE: Injection is performed in onFinishInflate.
 */
public class LearnMoreButton extends FontTextView {
    @Inject
    BeaconTracker beaconTracker;
    /**
     * Current ad; null until setAd is called, and it can be replaced at any time.
     */
    private AdPod.AdBundle adBundle;

    public LearnMoreButton(final Context context) {
        super(context);
    }

    public LearnMoreButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LearnMoreButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipped in the layout editor, where the application component cannot inject.
        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Does nothing until an ad with at least one click URL has been set.
                    if (adBundle != null && !adBundle.getAdClicks().isEmpty()) {
                        final Context context = getContext();
                        final Intent intent = WebViewActivity.createIntent(context, adBundle.getAdClicks().get(0), ContextUtils.getPageName(getContext()));
                        // Started for a result with request code 104 from the hosting activity;
                        // the page name of the current context is passed along to the web view.
                        ContextUtils.getActivity(context).startActivityForResult(intent, 104);
                        // Beacons fire once per click, after the activity has been started.
                        beaconTracker.trackBeacons(adBundle.getAdClickBeacons());
                    }
                }
            });
        }
    }

    public void setAd(final AdPod.AdBundle adBundle) {
        this.adBundle = adBundle;
    }
}
