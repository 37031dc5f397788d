/*
 * Static view helpers: one applies the same start and end padding to many views, the other finds
 * the ViewPager child on screen from the scroll and child positions.
 */
package com.valsatec.go90.enterprise.util;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Layout adjustments applied to several views at once, and the layout lookups views share.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * Sets the start and end padding of each view, keeping its top and bottom. Null views are
     * skipped, as layouts without them leave them unbound.
     */
    public static void setHorizontalPadding(int padding, View... views) {
        for (View view : views) {
            if (view != null) {
                // Relative padding puts start on the right in right-to-left layouts. Both sides
                // get the same value, so only the top and bottom need keeping.
                ViewCompat.setPaddingRelative(view, padding, view.getPaddingTop(), padding,
                        view.getPaddingBottom());
            }
        }
    }

    /**
     * The attached page whose left edge is nearest the pager's scroll position, or null when no
     * page is attached. The pager's child order is the order pages were added, not page order.
     */
    public static View currentPage(ViewPager pager) {
        View current = null;
        // The scroll offset plus the left padding is where the left edge of the page on screen
        // sits.
        int target = pager.getScrollX() + pager.getPaddingLeft();
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            int distance = Math.abs(page.getLeft() - target);
            // Example: with scroll 2160, padding 0 and pages at 1080, 2160 and 3240, the distances
            // are 1080, 0 and 1080, so the middle page wins. On a tie, the strict < keeps the
            // earlier child.
            if (distance < bestDistance) {
                bestDistance = distance;
                current = page;
            }
        }
        return current;
    }
}
