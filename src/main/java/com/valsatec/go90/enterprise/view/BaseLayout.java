/*
 * Adds no behaviour to FrameLayout: each constructor passes its arguments unchanged to the
 * matching super constructor. This lets subclasses be inflated from XML with default styling
 * through the two- and three-argument forms.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that the app's panel views (such as the navigation drawer) extend: their one content
 * child is declared in the screen's layout and bound by the subclass.
 */
public class BaseLayout extends FrameLayout {

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * FrameLayout's four-argument constructor exists only from API 21; the annotation silences the
     * lint check but does not guard callers on older platforms.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
