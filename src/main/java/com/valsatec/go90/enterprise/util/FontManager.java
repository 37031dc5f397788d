/*
 * Maps FontFamily values to Typeface objects, loading each asset the first time it is asked for
 * and keeping it in an EnumMap for the life of the singleton. The int and TypedArray entry points
 * both resolve to a FontFamily and end in the synchronized getTypeface(FontFamily), which alone
 * reads and fills the cache. A font that fails to load is replaced by a system typeface, and that
 * replacement is cached in the same way.
 */
package com.valsatec.go90.enterprise.util;

import android.app.Application;
import android.content.res.TypedArray;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's typefaces, loaded once from the fonts in assets/fonts (copies of DejaVu Sans under
 * the names of the app's Effra weights). Views name them by FontFamily, or by its ordinal in the
 * primaryFont, secondaryFont and labelFont attributes.
 */
@Singleton
public class FontManager {

    private static final String TAG = FontManager.class.getSimpleName();

    /**
     * The attribute index of primaryFont in R.styleable.View.
     */
    private static final int PRIMARY_FONT_INDEX = 10;

    /**
     * The ordinals are the enum values of the font attributes in attrs.xml: keep the order.
     */
    public enum FontFamily {
        EFFRA_REGULAR("fonts/Effra-Regular.ttf"),
        EFFRA_MEDIUM("fonts/Effra-Medium.ttf"),
        EFFRA_BOLD("fonts/Effra-Bold.ttf");

        /**
         * Path relative to the app's assets, as Typeface.createFromAsset expects.
         */
        private final String assetPath;

        FontFamily(String assetPath) {
            this.assetPath = assetPath;
        }
    }

    private final Application application;
    /**
     * Filled lazily, one entry per family. It is guarded by the synchronized
     * getTypeface(FontFamily).
     */
    private final Map<FontFamily, Typeface> typefaces = new EnumMap<>(FontFamily.class);

    @Inject
    public FontManager(Application application) {
        this.application = application;
    }

    /**
     * The typeface of the family with this ordinal; an ordinal out of range gives the regular
     * one.
     */
    public Typeface getTypeface(int fontFamilyOrdinal) {
        FontFamily[] families = FontFamily.values();
        // Example: ordinal 2 gives EFFRA_BOLD, while 3 or -1 fails the range check and gives
        // EFFRA_REGULAR.
        FontFamily family = fontFamilyOrdinal >= 0 && fontFamilyOrdinal < families.length
                ? families[fontFamilyOrdinal] : FontFamily.EFFRA_REGULAR;
        return getTypeface(family);
    }

    /**
     * The primaryFont of an R.styleable.View array, or the fallback family when it is not set.
     */
    public Typeface getTypefaceFromAttributes(TypedArray attributes, FontFamily fallback) {
        // When the attribute is absent, getInt returns the fallback's ordinal, which maps back to
        // the fallback family. A value that is set still goes through the range check of
        // getTypeface(int).
        return getTypeface(attributes.getInt(PRIMARY_FONT_INDEX, fallback.ordinal()));
    }

    /**
     * A font file that cannot be read gives the system default, in the family's weight.
     */
    public synchronized Typeface getTypeface(FontFamily family) {
        Typeface typeface = typefaces.get(family);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(application.getAssets(), family.assetPath);
            } catch (RuntimeException e) {
                Logger.warn(TAG, "Cannot load " + family.assetPath, e);
                // Medium and bold both fall back to the bold style. The fallback is put in the
                // cache below, so a file that failed is not read again.
                typeface = Typeface.create(Typeface.DEFAULT,
                        family == FontFamily.EFFRA_REGULAR ? Typeface.NORMAL : Typeface.BOLD);
            }
            typefaces.put(family, typeface);
        }
        return typeface;
    }
}
