/*
 * Ad-break overlay that shows a progress bar and a countdown text while ads play. attachToPlayer
 * registers two listeners. The ad-pod listener stores the current ad bundle, sizes the bar to its
 * duration and toggles visibility at pod start and finish. The player listener turns each position
 * update into bar progress and countdown text while a bundle is set. Views and the feature flags
 * are filled in onFinishInflate, which both listeners depend on.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.listener.PlaybackStateAdapter;
import com.valsatec.go90.enterprise.model.AdPod;
import com.valsatec.go90.enterprise.util.AdUtils;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.TimeFormatter;
import com.valsatec.go90.enterprise.util.UserUpdateCallback.ReadyStateListener;
import com.valsatec.go90.enterprise.video.player.MediaPlayerListener;
import com.valsatec.go90.enterprise.video.player.Player;
import com.valsatec.go90.enterprise.video.player.PlayerAttachable;

import javax.inject.Inject;

public class AdProgressView extends LinearLayout implements PlayerAttachable {
    @Inject
    FeatureFlags featureFlags;
    @BindView(R.id.tvAdCountDown)
    TextView adCountDown;
    @BindView(R.id.adProgressBar)
    ProgressBar adProgressBar;
    private String countDownFormat;
    /**
     * Set by onAdBundle and cleared when the pod finishes or the player stops; progress updates
     * are ignored while it is null.
     */
    private AdPod.AdBundle currentBundle;
    private final ReadyStateListener adPodListener = new PlaybackStateAdapter() {
        @Override
        public void onAdBundle(AdPod.AdBundle adBundle, Player mediaPlayer) {
            AdProgressView.this.currentBundle = adBundle;
            AdProgressView.this.adProgressBar.setMax(adBundle.getAdDurationMillis());
        }

        @Override
        public void onAdPodStarted(Player mediaPlayer) {
            // When the player suppresses ad UI the view stays hidden, though it still updates its
            // bar and text once a bundle is set.
            if (!mediaPlayer.isAdUiSuppressed()) {
                AdProgressView.this.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAdPodFinished() {
            AdProgressView.this.currentBundle = null;
            // Invisible rather than gone, which keeps the layout space.
            AdProgressView.this.setVisibility(INVISIBLE);
        }
    };
    private MediaPlayerListener playerListener = new MediaPlayerListener() {
        @Override
        public void onProgress(Player player, int positionMillis, int discontinuityMillis) {
            if (AdProgressView.this.currentBundle != null) {
                int eventTimeMillis = ContextUtils.secondsToMillis(AdProgressView.this.currentBundle.getStartTimeS());
                // Progress is measured from the bundle's start: a bundle starting at 120 s with
                // the player at 125,000 ms gives 5,000 on a bar whose max is the bundle's
                // duration.
                AdProgressView.this.adProgressBar.setProgress(positionMillis - eventTimeMillis);
                AdProgressView.this.updateCountDown(positionMillis, AdProgressView.this.currentBundle);
            }
        }

        @Override
        public void onStopped(Player mediaPlayer) {
            // A stop is handled the same as the pod ending: the bundle is cleared and the view is
            // hidden.
            AdProgressView.this.adPodListener.onAdPodFinished();
        }
    };

    public AdProgressView(Context context) {
        super(context);
    }

    public AdProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // Injection must come before the featureFlags check below, which reads the injected
            // field.
            Go90Application.getInstance().getComponent().inject(this);
            ButterKnife.bind(this);
            this.countDownFormat = getResources().getString(R.string.ad_x_of_x_time);
            // The yellow tint is applied only when the flag does not ask for the default colour.
            if (!this.featureFlags.useDefaultAdProgressColor()) {
                int color = ContextCompat.getColor(getContext(), R.color.yellow);
                this.adProgressBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    @Override
    public void attachToPlayer(Player mediaPlayer) {
        // Nothing is registered when AdUtils reports the player unavailable, so the view then
        // receives no ad or progress events from it.
        if (!AdUtils.isUnavailable(mediaPlayer)) {
            mediaPlayer.addListeners(this.playerListener);
            mediaPlayer.addAdPodListeners(this.adPodListener);
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    private void updateCountDown(int currentPositionMillis, AdPod.AdBundle adBundle) {
        int stopTimeMillis = ContextUtils.secondsToMillis(adBundle.getStopTimeS());
        // One second is added to the remaining time: with a stop at 30 s and the player at 29,500
        // ms, 1,500 ms is passed to the formatter.
        String countDown = TimeFormatter.formatDuration(stopTimeMillis - currentPositionMillis + 1000);
        // The format string receives three values in order: the ad's position, the total number of
        // ads and the formatted remaining time.
        this.adCountDown.setText(String.format(this.countDownFormat, adBundle.getAdPosition(), adBundle.getTotalAds(), countDown));
    }
}
