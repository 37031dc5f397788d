/*
 * Header text view that can show a tinted right-chevron drawable at its end, controlled by a
 * styled boolean attribute.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.valsatec.go90.enterprise.R;

public class RailHeaderTextView extends FontTextView {
    public RailHeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public RailHeaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        Context context = getContext();

        // Skipped in the layout preview, so no arrow is drawn there.
        if (isInEditMode()) {
            return;
        }

        TypedArray railHeaderTextAttrs = context.obtainStyledAttributes(attrs, R.styleable.RailHeaderTextView);
        // The first RailHeaderTextView attribute turns the arrow on and defaults to true when
        // unset.
        boolean showRightArrow = railHeaderTextAttrs.getBoolean(0, true);

        if (showRightArrow) {
            TypedArray viewAttrs = context.obtainStyledAttributes(attrs, R.styleable.View);
            // The arrow is only added when the View styleable's entry at index 15 has a value, and
            // that value provides the tint; otherwise the drawables are left as they were.
            if (viewAttrs.hasValue(15)) {
                Drawable rightArrow = ContextCompat.getDrawable(context, R.drawable.ic_chevron_right_white_18dp);

                ColorStateList tint = DrawableTintUtils.getColorStateList(viewAttrs, 15);
                rightArrow = DrawableTintUtils.tintDrawable(context, rightArrow, tint);

                setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightArrow, null);
            }

            viewAttrs.recycle();
        } else {
            // With the arrow turned off, all four compound drawables are cleared, including any
            // set from XML.
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }

        railHeaderTextAttrs.recycle();
    }


}
