/*
 * Checks that TextFormatter wraps a whole text in a single FontSpan carrying its typeface while
 * keeping the StyleSpans already there. It also checks how that FontSpan combines with a bold
 * StyleSpan on a paint. Native graphics mode is required because the assertions read fake-bold and
 * typeface weight from the paint. A null typeface makes format hand back the very same object.
 */
package com.valsatec.go90.enterprise.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics: the legacy shadow Paint does not record setFakeBoldText (isFakeBoldText stays
 * false) and its typefaces carry no weight.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextFormatterTest {

    @Test
    public void toolbarTextIsSetInTheFontKeepingItsStyle() {
        Typeface font = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        SpannableString title = new SpannableString("Season 2");
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        // Bold covers characters 0 to 6, "Season", and leaves " 2" plain.
        title.setSpan(bold, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // format returns a CharSequence; it is cast to Spanned to read its spans.
        Spanned formatted = (Spanned) new TextFormatter(font).format(title);

        assertEquals("Season 2", formatted.toString());
        TextFormatter.FontSpan[] fonts = formatted.getSpans(0, formatted.length(), TextFormatter.FontSpan.class);
        assertEquals(1, fonts.length);
        assertEquals(0, formatted.getSpanStart(fonts[0]));
        // The single FontSpan runs from the first character to the last.
        assertEquals(formatted.length(), formatted.getSpanEnd(fonts[0]));
        StyleSpan[] styles = formatted.getSpans(0, formatted.length(), StyleSpan.class);
        assertEquals(1, styles.length);
        // The existing StyleSpan keeps its own end at 6; wrapping the text in a font span did not
        // stretch or split it.
        assertEquals(6, formatted.getSpanEnd(styles[0]));

        // The bold part, drawn as a TextView applies the spans: bold that the font lacks is faked.
        TextPaint boldPaint = new TextPaint();
        // The StyleSpan is applied first, so its bold request is already on the paint when the
        // FontSpan swaps in the medium font.
        styles[0].updateDrawState(boldPaint);
        fonts[0].updateDrawState(boldPaint);
        assertSame(font, boldPaint.getTypeface());
        assertTrue(boldPaint.isFakeBoldText());

        // The rest is the font as it is.
        TextPaint plainPaint = new TextPaint();
        // A fresh paint with no style applied stands for the characters outside the bold span.
        fonts[0].updateMeasureState(plainPaint);
        assertSame(font, plainPaint.getTypeface());
        assertFalse(plainPaint.isFakeBoldText());

        // A font that has bold draws it itself.
        Typeface boldFont = Typeface.create(font, Typeface.BOLD);
        TextPaint boldFontPaint = new TextPaint();
        styles[0].updateDrawState(boldFontPaint);
        new TextFormatter.FontSpan(boldFont).updateDrawState(boldFontPaint);
        assertSame(boldFont, boldFontPaint.getTypeface());
        assertFalse(boldFontPaint.isFakeBoldText());

        // A font that did not load leaves the text alone.
        assertSame(title, new TextFormatter(null).format(title));
    }
}
