/*
 * A button that takes its typeface from the injected FontManager and can apply theme styles, both
 * read from the View styleable attributes during construction. Each constructor injects
 * dependencies, then reads the attributes. In edit mode, or when there is no attribute set, the
 * stock button appearance is kept.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.util.FontManager;
import com.valsatec.go90.enterprise.util.FontManager.FontFamily;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.theme.ThemeHelper;

import javax.inject.Inject;

public class FontButton extends AppCompatButton {
    @Inject
    FontManager fontManager;
    @Inject
    ThemeHelper themeHelper;

    public FontButton(Context context) {
        super(context);
        applyAttributes(null);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);

            if (attrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.View);

                // The attribute value is handed to getTypeface as an int, and EFFRA_REGULAR's
                // ordinal is used when it is absent.
                Typeface typeface = fontManager.getTypeface(a.getInt(10, FontFamily.EFFRA_REGULAR.ordinal()));
                applyTypeface(typeface);

                // The style attributes are applied only when this flag is false. Each of the two
                // is applied only if present: the primary through applyStyle and the secondary
                // through applySecondaryStyle.
                boolean startedTheming = a.getBoolean(12, false);


                if (!startedTheming) {
                    if (a.hasValue(13)) {
                        int style = themeHelper.getThemeAttr(a, 13);
                        themeHelper.applyStyle((View) this, style);
                    }
                    if (a.hasValue(14)) {
                        int style = themeHelper.getThemeAttr(a, 14);
                        themeHelper.applySecondaryStyle(this, style);
                    }
                }

                // The TypedArray is recycled only after the last attribute read above.
                a.recycle();
            }
        }
    }

    /**
     * Keeps the current style (for example bold) so only the family changes; NORMAL is used when
     * no typeface is set yet.
     */
    private void applyTypeface(Typeface typeface) {
        Typeface existing = getTypeface();
        setTypeface(typeface, existing == null ? Typeface.NORMAL : existing.getStyle());
    }
}
