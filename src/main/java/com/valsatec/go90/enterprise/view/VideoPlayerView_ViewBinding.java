/*
 * Fills the view fields of a VideoPlayerView from its layout for Butter Knife, and routes clicks
 * on the share layout to onShareButton. Fields bound with the findRequired methods make binding
 * fail when the view is missing, while optional lookups and the plain findViewById calls leave the
 * field null, so code reading those fields must allow for null. unbind clears every field,
 * detaches the single click listener and drops the target; a second call throws
 * IllegalStateException.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class VideoPlayerView_ViewBinding<T extends VideoPlayerView> implements Unbinder {
    protected T target;

    /**
     * The share layout is the only view given a listener here, so it is the only one unbind must
     * detach.
     */
    private View shareButtonView;

    public VideoPlayerView_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Optional, so layouts without a seek UI leave this field null.
        target.seekUiView = Utils.findOptionalViewAsType(source, R.id.seekUiView, "field 'seekUiView'", SeekUiView.class);
        target.videoClippingView = Utils.findRequiredViewAsType(source, R.id.videoClippingView, "field 'videoClippingView'", VideoClippingView.class);
        target.seekBarAnimator = Utils.findRequiredViewAsType(source, R.id.seekBarAnimator, "field 'seekBarAnimator'", ViewAnimator.class);
        view = source.findViewById(R.id.rlVideoPlaybackShare);
        // Looked up without requirement and cast to RelativeLayout; the click listener is attached
        // only if the view exists.
        target.videoPlaybackShare = Utils.castView(view, R.id.rlVideoPlaybackShare, "field 'videoPlaybackShare'", RelativeLayout.class);
        if (view != null) {
            shareButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onShareButton();
                }
            });
        }
        // A plain lookup with no type check and no requirement, so this field may be null.
        target.videoDetailsBackgroundScreen = source.findViewById(R.id.vDetailsScreen);
        // Required, but kept as a plain View with no type check.
        target.blackScreen = Utils.findRequiredView(source, R.id.blackScreen, "field 'blackScreen'");
        target.surfaceContainer = Utils.findRequiredViewAsType(source, R.id.rflSurfaceViewContainer, "field 'surfaceContainer'", RatioFrameLayout.class);
        target.videoControlOverlay = Utils.findRequiredViewAsType(source, R.id.videoControlOverlay, "field 'videoControlOverlay'", VideoControlOverlay.class);
        target.llPlayerControls = Utils.findRequiredViewAsType(source, R.id.llPlayerControls, "field 'llPlayerControls'", LinearLayout.class);
        target.vaVideoPlayPauseButton = Utils.findRequiredViewAsType(source, R.id.vaVideoPlayPauseButton, "field 'vaVideoPlayPauseButton'", ViewAnimator.class);
        target.loading = Utils.findRequiredView(source, R.id.pbLoading, "field 'loading'");
        // Fast-forward, rewind and captions are optional, matching the optional click bindings in
        // the overlay's binding.
        target.fastForwardButtonView = Utils.findOptionalViewAsType(source, R.id.fastForwardButtonView, "field 'fastForwardButtonView'", FastForwardButtonView.class);
        target.rewindButtonView = Utils.findOptionalViewAsType(source, R.id.rewindButtonView, "field 'rewindButtonView'", RewindButtonView.class);
        target.videoProgressView = Utils.findRequiredViewAsType(source, R.id.videoProgressView, "field 'videoProgressView'", VideoProgressView.class);
        target.ivVideoCaptionsButton = Utils.findOptionalViewAsType(source, R.id.ivVideoCaptionsButton, "field 'ivVideoCaptionsButton'", ImageView.class);
        // Both circular progress views are optional and may be null.
        target.circleProgressPlay = Utils.findOptionalViewAsType(source, R.id.vcpbProgressPlay, "field 'circleProgressPlay'", VideoCircleProgressBar.class);
        target.circleProgressPause = Utils.findOptionalViewAsType(source, R.id.vcpvProgressPause, "field 'circleProgressPause'", VideoCircleProgressBar.class);
        target.sponsorshipContainer = Utils.findOptionalViewAsType(source, R.id.llVerizonSponsorshipContainer, "field 'sponsorshipContainer'", LinearLayout.class);
        target.adProgressView = Utils.findRequiredViewAsType(source, R.id.adProgressView, "field 'adProgressView'", AdProgressView.class);
        target.fullScreenButton = Utils.findOptionalViewAsType(source, R.id.ivFullScreenButton, "field 'fullScreenButton'", ImageView.class);
        // Required like the other typed lookups, so a layout without this badge makes binding
        // fail.
        target.multicastBadge = Utils.findRequiredViewAsType(source, R.id.multicastBadge, "field 'multicastBadge'", FontTextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field set in the constructor is cleared, including optional ones that may already
        // be null.
        target.seekUiView = null;
        target.videoClippingView = null;
        target.seekBarAnimator = null;
        target.videoPlaybackShare = null;
        target.videoDetailsBackgroundScreen = null;
        target.blackScreen = null;
        target.surfaceContainer = null;
        target.videoControlOverlay = null;
        target.llPlayerControls = null;
        target.vaVideoPlayPauseButton = null;
        target.loading = null;
        target.fastForwardButtonView = null;
        target.rewindButtonView = null;
        target.videoProgressView = null;
        target.ivVideoCaptionsButton = null;
        target.circleProgressPlay = null;
        target.circleProgressPause = null;
        target.sponsorshipContainer = null;
        target.adProgressView = null;
        target.fullScreenButton = null;
        target.multicastBadge = null;

        // Null-checked because the share layout is optional and may never have received a
        // listener.
        if (shareButtonView != null) {
            shareButtonView.setOnClickListener(null);
            shareButtonView = null;
        }

        // Clearing the target last makes any further unbind call fail the check above.
        this.target = null;
    }
}
