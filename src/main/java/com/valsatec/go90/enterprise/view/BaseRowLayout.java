/*
 * Adds no behaviour to LinearLayout: each constructor passes its arguments unchanged to the
 * matching super constructor. Orientation, weights and spacing come entirely from the layout XML
 * or from subclasses.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row container of the mosaic views: its children are laid out side by side (LinearLayout's
 * default orientation) unless the layout says otherwise.
 */
public class BaseRowLayout extends LinearLayout {

    public BaseRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * LinearLayout's four-argument constructor exists only from API 21; the annotation silences
     * the lint check but does not guard callers on older platforms.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseRowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
