/*
 * Manages an overlay's visibility with fade animations and a delayed auto-hide run through the
 * view's own message queue. show, hideControls and toggleOverlay change visibility, while
 * scheduleHide posts hideRunnable and sets hidePending. resetHideTimer reads hidePending to decide
 * whether to re-post, and cancelHide clears it. hideRunnable calls hideControls, so every hide
 * path goes through cancelHide. Detaching from the window removes a queued hide so it does not run
 * on a detached view.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * Overlay that fades in and out over the content and can hide itself after a delay. Showing does
 * not start the hide countdown; scheduleHide does, and resetHideTimer restarts a running one
 * (on user activity). While its controls are disabled the overlay's child views take no input.
 */
public class BaseOverlayView extends FrameLayout {
    /**
     * Delay before a scheduled hide, until setHideDelay changes it.
     */
    public static final long DEFAULT_HIDE_DELAY_MILLIS = 3000L;

    /**
     * Read only when scheduleHide posts; changing it does not move a hide that is already queued.
     */
    private long hideDelayMillis = DEFAULT_HIDE_DELAY_MILLIS;
    /**
     * True from scheduleHide until the hide runs or is cancelled; it is how resetHideTimer tells
     * whether a hide is queued.
     */
    private boolean hidePending;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before hideControls runs, which clears it again through cancelHide; the flag
            // stays false whenever no hide is queued.
            hidePending = false;
            hideControls();
        }
    };

    public BaseOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseOverlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isOverlayVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Fades the overlay in. The animation starts before the visibility changes, so a subclass
     * watching startAnimation still sees the state being left.
     */
    public void show() {
        if (!isOverlayVisible()) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            setVisibility(VISIBLE);
        }
    }

    /**
     * Fades the overlay out and drops a pending hide.
     */
    public void hideControls() {
        cancelHide();
        if (isOverlayVisible()) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
            // INVISIBLE rather than GONE keeps the overlay's size and place in the parent's layout
            // while it is hidden.
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Hides a visible overlay; shows a hidden one and schedules its hide.
     */
    public void toggleOverlay() {
        if (isOverlayVisible()) {
            hideControls();
        } else {
            show();
            scheduleHide();
        }
    }

    /**
     * Hides the overlay after the hide delay, replacing an earlier schedule.
     */
    public void scheduleHide() {
        // Removing first keeps a single queued hide: with the 3000 ms default, calls at 0 ms and
        // 1000 ms give one hide at 4000 ms.
        removeCallbacks(hideRunnable);
        hidePending = true;
        postDelayed(hideRunnable, hideDelayMillis);
    }

    /**
     * Restarts a pending hide's full delay; without a pending hide it does nothing.
     */
    public void resetHideTimer() {
        if (hidePending) {
            scheduleHide();
        }
    }

    public void setHideDelay(long hideDelayMillis) {
        this.hideDelayMillis = hideDelayMillis;
    }

    /**
     * Enables or disables every view inside the overlay.
     */
    public void setControlsEnabled(boolean enabled) {
        setDescendantsEnabled(this, enabled);
    }

    /**
     * Hides at once, without animation, drops a pending hide and enables the controls again.
     */
    public void reset() {
        cancelHide();
        // Stops a running fade so it does not play over the instant hide.
        clearAnimation();
        setVisibility(INVISIBLE);
        setControlsEnabled(true);
    }

    private void cancelHide() {
        hidePending = false;
        removeCallbacks(hideRunnable);
    }

    private static void setDescendantsEnabled(ViewGroup group, boolean enabled) {
        // Recurses depth-first so children of nested containers change too; the overlay itself
        // keeps its own enabled state.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setDescendantsEnabled((ViewGroup) child, enabled);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the queued hide and clears hidePending before the view leaves the window.
        cancelHide();
        super.onDetachedFromWindow();
    }
}
