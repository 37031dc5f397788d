/*
 * A swipe-refresh container that reads progressColor from the theme once, at construction, and
 * makes it the spinner colour.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.valsatec.go90.enterprise.R;

/**
 * Pull-to-refresh container of the app's lists; its spinner takes the theme's progress colour.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public RefreshLayout(Context context) {
        // Passes null attributes on, so both constructors apply the colour.
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThemeColor(context);
    }

    private void applyThemeColor(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{R.attr.progressColor});
        try {
            // Only a set attribute replaces the spinner colours; otherwise the widget keeps its
            // defaults.
            if (attributes.hasValue(0)) {
                setColorSchemeColors(attributes.getColor(0, 0));
            }
        } finally {
            attributes.recycle();
        }
    }
}
