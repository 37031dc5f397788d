package com.valsatec.go90.enterprise.util;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Layout adjustments applied to several views at once.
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
                ViewCompat.setPaddingRelative(view, padding, view.getPaddingTop(), padding,
                        view.getPaddingBottom());
            }
        }
    }
}
