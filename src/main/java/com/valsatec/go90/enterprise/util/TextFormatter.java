/*
 * format wraps the text in a SpannableString with one FontSpan over its whole length. The span
 * then sets the typeface on the TextPaint each time the text is measured and each time it is
 * drawn, so layout and drawing agree on glyph widths.
 */
package com.valsatec.go90.enterprise.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets text in one typeface through a span, so views whose own typeface cannot be chosen (a
 * toolbar's title and subtitle) still show the app's fonts.
 */
public class TextFormatter {

    private final Typeface typeface;

    public TextFormatter(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * A SpannableString covered by the typeface, keeping the spans the text had. Without a
     * typeface the text is returned as it is.
     */
    public CharSequence format(CharSequence text) {
        if (text == null || typeface == null) {
            return text;
        }
        SpannableString formatted = new SpannableString(text);
        // SPAN_INCLUSIVE_EXCLUSIVE makes the span grow over text inserted at its start but not
        // over text inserted at its end.
        formatted.setSpan(new FontSpan(typeface), 0, formatted.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return formatted;
    }

    /**
     * Draws and measures its text in one typeface. A style that the text asks for (a StyleSpan's
     * bold or italic) and the typeface lacks is faked, as the framework does.
     */
    static class FontSpan extends MetricAffectingSpan {

        private final Typeface typeface;

        FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            apply(paint);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            apply(paint);
        }

        private void apply(Paint paint) {
            Typeface old = paint.getTypeface();
            // A paint with no typeface counts as plain, so nothing is faked for it.
            int oldStyle = old == null ? Typeface.NORMAL : old.getStyle();
            // These are the style bits the paint asked for that the new typeface lacks. A
            // bold-italic request (3) against a bold face (1) leaves 2, italic only, which is then
            // skewed.
            int fake = oldStyle & ~typeface.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((fake & Typeface.ITALIC) != 0) {
                // -0.25 is the skew the framework uses for fake italics.
                paint.setTextSkewX(-0.25f);
            }
            // Set last, because the old style has to be read from the paint's previous typeface
            // first.
            paint.setTypeface(typeface);
        }
    }
}
