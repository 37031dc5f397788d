/*
 * Both startScroll overloads pass the same fixed duration to Scroller, so a 10-pixel scroll and a
 * full-page scroll take equally long.
 */
package com.valsatec.go90.enterprise.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that a ViewPager can be given in place of its own, so that page changes run with the
 * given interpolator over a fixed, slower duration instead of the pager's distance-based one.
 */
public class SmoothScroller extends Scroller {
    /**
     * Duration of every page change.
     */
    public static final int SCROLL_DURATION_MILLIS = 800;

    public SmoothScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form would otherwise use Scroller's default duration, so it is sent to
        // the fixed one too.
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION_MILLIS);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the caller asks for is ignored and SCROLL_DURATION_MILLIS is used instead.
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION_MILLIS);
    }
}
