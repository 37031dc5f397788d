/*
 * Text view that applies app typefaces and theme colors from layout attributes, and switches to a
 * bold typeface while selected. Every constructor goes through applyAttributes, which injects the
 * font manager and theme helper and then reads the View styleable. In that styleable, index 10
 * picks the regular typeface, 11 an optional bold one, 12 a flag that skips theme coloring, and 13
 * and 14 theme attributes for text and background color. setSelected later swaps between the two
 * stored typefaces through applyTypeface, which keeps the current style flags.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.FontManager;

import javax.inject.Inject;

public class FontTextView extends AppCompatTextView {
    @Inject
    protected FontManager fontManager;
    @Inject
    protected ThemeHelper themeHelper;

    /**
     * Set only when attributes are given outside the layout editor; a view built in code with no
     * attributes leaves it null.
     */
    private Typeface regularTypeface;
    /**
     * Non-null only when index 11 is present, and that presence is what turns on the swap in
     * setSelected.
     */
    private Typeface boldTypeface;

    public FontTextView(final Context context) {
        super(context);
        applyAttributes(null);
    }

    public FontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public FontTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // In the layout editor nothing is injected, so fontManager and themeHelper stay null and
        // none of the attribute handling may run.
        if (!isInEditMode()) {
            // Injection has to come before the attribute block, since it fills fontManager and
            // themeHelper.
            Go90Application.getInstance().getComponent().inject(this);
            if (attrs != null) {
                // Indices below refer to entries of the View styleable
                final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.View);
                // The attribute holds an ordinal of FontManager.FontFamily; without it, the
                // ordinal of EFFRA_REGULAR is used.
                regularTypeface = fontManager.getTypeface(a.getInt(10, FontManager.FontFamily.EFFRA_REGULAR.ordinal()));
                applyTypeface(regularTypeface);
                if (a.hasValue(11)) {
                    boldTypeface = fontManager.getTypeface(a.getInt(11, FontManager.FontFamily.EFFRA_BOLD.ordinal()));
                }

                // When index 12 is true, text and background colors are left as the layout set
                // them; without index 13, text takes the theme's textPrimaryColor.
                if (!a.getBoolean(12, false)) {
                    if (a.hasValue(13)) {
                        themeHelper.setTextColor(this, themeHelper.getThemeAttr(a, 13));
                    } else {
                        themeHelper.setTextColor(this, R.attr.textPrimaryColor);
                    }

                    if (a.hasValue(14)) {
                        themeHelper.applyBackgroundColor(this, themeHelper.getThemeAttr(a, 14));
                    }
                }

                // Recycling hands the TypedArray back to the framework, so it must not be read
                // after this.
                a.recycle();
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Views without a bold typeface keep their font when selection changes.
        if (boldTypeface != null) {
            applyTypeface(selected ? boldTypeface : regularTypeface);
        }
    }

    private void applyTypeface(final Typeface typeface) {
        final Typeface oldTypeface = getTypeface();
        // Passing the old style keeps flags such as bold or italic; 0 (normal) is used when no
        // typeface is set yet.
        setTypeface(typeface, oldTypeface == null ? 0 : oldTypeface.getStyle());
    }
}
