/*
 * Builds each span of a comment line as a new object. Colours are read from resources through the
 * Context given, and the author typeface comes from FontManager. Callers choose between the plain
 * colour methods and the own-comment ones, and apply the author, style and time spans to the
 * matching ranges themselves.
 */
package com.valsatec.go90.enterprise.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.valsatec.go90.enterprise.R;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The spans of a comment line: the author in the medium font and bold, the time smaller, each in
 * its own colour, with a darker set for the viewer's own comments (shown on a light background).
 * Every call makes a new span, since one span object can mark only one range.
 */
@Singleton
public class SpanFactory {

    /**
     * The time is drawn at this fraction of the comment's text size.
     */
    static final float TIME_RELATIVE_SIZE = 0.8f;

    private final FontManager fontManager;

    @Inject
    public SpanFactory(FontManager fontManager) {
        this.fontManager = fontManager;
    }

    public CharacterStyle createAuthorSpan() {
        // A TextFormatter.FontSpan sets the medium typeface for both measuring and drawing. When
        // the paint's typeface already asks for bold and the medium face lacks it, FontSpan fakes
        // the bold.
        return new TextFormatter.FontSpan(fontManager.getTypeface(FontManager.FontFamily.EFFRA_MEDIUM));
    }

    public CharacterStyle createAuthorStyleSpan() {
        // A separate span from the font one, so bold can be applied or left out without changing
        // the typeface.
        return new StyleSpan(Typeface.BOLD);
    }

    public CharacterStyle createAuthorColorSpan(Context context) {
        return new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white));
    }

    public CharacterStyle createOwnAuthorColorSpan(Context context) {
        // Black is for the viewer's own comments; createAuthorColorSpan gives white for everyone
        // else's.
        return new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black));
    }

    public CharacterStyle createTimeSpan() {
        // A comment at 15sp shows its time at 12sp (15 × 0.8).
        return new RelativeSizeSpan(TIME_RELATIVE_SIZE);
    }

    public CharacterStyle createTimeColorSpan(Context context) {
        return new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray_b2));
    }

    public CharacterStyle createOwnTimeColorSpan(Context context) {
        return new ForegroundColorSpan(ContextCompat.getColor(context, R.color.medium_gray));
    }
}
