/*
 * Image button that, outside the layout editor, receives a ThemeHelper by injection during
 * construction. When its XML sets the theme attribute at index 13 of the View styleable, it passes
 * that attribute to the helper so the button is coloured from the theme; otherwise it keeps its
 * default look.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import javax.inject.Inject;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.theme.ThemeHelper;

public class ThemedImageButton extends AppCompatImageButton {
    @Inject
    ThemeHelper themeManager;

    public ThemedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs);
    }

    public ThemedImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        // Injection must come before themeManager is used below.
        Go90Application.getInstance().getComponent().inject(this);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.View);

        if (a.hasValue(13)) {
            themeManager.applyColorAttr(this, themeManager.getThemeAttr(a, 13));
        }

        // The TypedArray is recycled whether or not the attribute was present.
        a.recycle();
    }
}
