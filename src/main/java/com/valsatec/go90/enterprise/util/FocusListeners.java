/*
 * Static helpers animate a view's visibility through its ViewPropertyAnimator, and two focus
 * listeners scale and raise views as focus moves. Every helper first cancels the view's running
 * animation. A cancelled animation skips its end action, so a fade or slide interrupted half way
 * leaves the view visible at its partial alpha or offset, and the next animation continues from
 * there. The suppression switch is static and shared by every listener, and it resets itself one
 * main-thread task after the first focus change it affects. All of this runs on the main thread,
 * as view calls require.
 */
package com.valsatec.go90.enterprise.util;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.Interpolator;

import com.valsatec.go90.enterprise.R;

/**
 * Focus handling for screens driven by a D-pad (TV, and tablets with a keyboard): the focused
 * view grows and is raised above its neighbours, and containers fade or slide in and out.
 */
public final class FocusListeners {

    /**
     * The focused view is drawn this much larger than its resting size (10% larger).
     */
    static final float FOCUSED_SCALE = 1.1f;

    /**
     * How far a focused view is raised, so it draws over the neighbours it now overlaps.
     */
    static final float FOCUSED_ELEVATION = 8f;

    /**
     * The shared focus listener of controls and items.
     */
    public static final View.OnFocusChangeListener FOCUS_CHANGE_LISTENER = new DefaultFocusChangeListener();

    /**
     * Shared by the fades, slides and focus scaling so that they all ease the same way.
     */
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    private FocusListeners() {
    }

    public static Interpolator getInterpolator() {
        return INTERPOLATOR;
    }

    public static void fadeIn(View view) {
        fadeIn(view, defaultDuration(view));
    }

    /**
     * Makes the view visible from transparent. A view already visible and opaque stays as it is.
     */
    public static void fadeIn(View view, int durationMs) {
        view.animate().cancel();
        // A fade-out cancelled just above leaves the view VISIBLE at partial alpha; that case
        // falls through and fades up from its current alpha.
        if (view.getVisibility() == View.VISIBLE && view.getAlpha() == 1f) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            // Hidden views start fully transparent so they do not show at full alpha before the
            // animation's first frame.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(durationMs).setInterpolator(INTERPOLATOR).start();
    }

    public static void fadeOut(View view) {
        fadeOut(view, defaultDuration(view));
    }

    /**
     * Fades the view out and then removes it from the layout (GONE), restoring its alpha so a
     * later setVisibility(VISIBLE) shows it whole. A view that is not visible is set GONE at once.
     */
    public static void fadeOut(final View view, int durationMs) {
        view.animate().cancel();
        // INVISIBLE views are switched to GONE as well, so they stop taking space.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.GONE);
            return;
        }
        view.animate().alpha(0f).setDuration(durationMs).setInterpolator(INTERPOLATOR)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                        view.setAlpha(1f);
                    }
                }).start();
    }

    /**
     * Slides the view up from below its own bottom edge into place.
     */
    public static void animateIn(View view) {
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            // A visible view caught mid-slide skips this step and slides back up from its current
            // offset.
            view.setTranslationY(slideDistance(view));
            view.setVisibility(View.VISIBLE);
        }
        view.animate().translationY(0f).setDuration(defaultDuration(view))
                .setInterpolator(INTERPOLATOR).start();
    }

    /**
     * Slides the view down out of sight, then hides it (INVISIBLE, keeping its space) back in
     * place.
     */
    public static void animateOut(final View view) {
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.animate().translationY(slideDistance(view)).setDuration(defaultDuration(view))
                .setInterpolator(INTERPOLATOR).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                        view.setTranslationY(0f);
                    }
                }).start();
    }

    private static float slideDistance(View view) {
        // Before the first layout the height is 0, so the screen height, for example 1920 pixels,
        // is used instead.
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        return view.getResources().getDisplayMetrics().heightPixels;
    }

    private static int defaultDuration(View view) {
        return view.getResources().getInteger(R.integer.animation_duration_ms);
    }

    /**
     * Scales the focused view up to FOCUSED_SCALE around its centre and raises it; losing focus
     * brings it back to 1 and its resting elevation. Both run over the animation duration, unless
     * animations are suppressed: then the change is applied at once, for the focus changes
     * caused by the current jump (a pager moving to a page without scrolling).
     */
    public static class DefaultFocusChangeListener implements View.OnFocusChangeListener {

        private static boolean suppressAnimation;

        private final int durationMs;

        public DefaultFocusChangeListener() {
            this(-1);
        }

        /**
         * A negative duration uses R.integer.animation_duration_ms.
         */
        protected DefaultFocusChangeListener(int durationMs) {
            this.durationMs = durationMs;
        }

        /**
         * Suppression lasts until the focus changes of the current main-thread task are done.
         */
        public static void setSuppressAnimation(boolean suppress) {
            // Setting false clears it at once; otherwise it is cleared by the runnable posted from
            // the first suppressed focus change.
            suppressAnimation = suppress;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            float scale = hasFocus ? FOCUSED_SCALE : 1f;
            // FOCUSED_ELEVATION is in dp: at density 2.0 the raise is 16 pixels.
            float elevation = hasFocus ? FOCUSED_ELEVATION * v.getResources().getDisplayMetrics().density : 0f;
            v.animate().cancel();
            // With suppression on, the values are set at once. The posted reset runs after the
            // current task, so every focus change in that task, across all listeners, also skips
            // its animation.
            if (suppressAnimation) {
                v.setScaleX(scale);
                v.setScaleY(scale);
                ViewCompat.setTranslationZ(v, elevation);
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        suppressAnimation = false;
                    }
                });
            } else {
                // A negative durationMs, such as the default -1, falls back to the resource
                // duration read from this view.
                v.animate().scaleX(scale).scaleY(scale).translationZ(elevation)
                        .setDuration(durationMs >= 0 ? durationMs : defaultDuration(v))
                        .setInterpolator(INTERPOLATOR).start();
            }
        }
    }

    /**
     * The listener shared by the items of a container that shows only while one of them has
     * focus (the TV top navigation): focus entering the container fades it in, focus leaving all
     * of its items fades it out. An optional companion view does the opposite, showing while the
     * container is hidden. Each item also scales as with DefaultFocusChangeListener.
     */
    public static class FocusChangeListener extends DefaultFocusChangeListener {

        private final View container;
        private final View companion;
        /**
         * Kept separately because the fades use it as given; unlike in the parent, a negative
         * value is not replaced by the resource duration.
         */
        private final int durationMs;

        public FocusChangeListener(View container, View companion, int durationMs) {
            super(durationMs);
            this.container = container;
            this.companion = companion;
            this.durationMs = durationMs;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            super.onFocusChange(v, hasFocus);
            // When focus moves between two items, the new item shows the container, which fadeIn
            // leaves alone if it is already opaque. The old item's posted check then finds focus
            // inside the container and does not hide it.
            if (hasFocus) {
                show();
            } else {
                // The new focus is only known once the focus change is complete.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        // Focus leaving to a view outside the container fades the container out
                        // and fades the companion, if any, in.
                        if (!container.hasFocus()) {
                            hide();
                        }
                    }
                });
            }
        }

        private void show() {
            fadeIn(container, durationMs);
            if (companion != null) {
                fadeOut(companion, durationMs);
            }
        }

        private void hide() {
            fadeOut(container, durationMs);
            if (companion != null) {
                fadeIn(companion, durationMs);
            }
        }
    }
}
