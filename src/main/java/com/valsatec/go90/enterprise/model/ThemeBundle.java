/*
 * Carries a theme that Gson reads from JSON, split into a Colors group and a Layout group, and
 * writes it to and reads it from an Android Parcel. Field getters return null when their group is
 * absent, so callers must handle null for any color, spacing or image URL. getThemeColor maps a
 * theme attribute id to one of the colors, and getAttrColor turns that color into a color int,
 * throwing when none is set. Title image URLs are rewritten for the screen density on each call,
 * using the display metrics from the application class.
 */
package com.valsatec.go90.enterprise.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;

public class ThemeBundle implements Parcelable {

    /**
     * Twenty color slots, each keyed in JSON by its own name; any slot missing from the JSON stays
     * null.
     */
    private static class Colors implements Parcelable {

        @SerializedName("backgroundColor")
        private ThemeColor backgroundColor;
        @SerializedName("cancelColor")
        private ThemeColor cancelColor;
        @SerializedName("confirmationColor")
        private ThemeColor confirmationColor;
        @SerializedName("drawerBackgroundColor")
        private ThemeColor drawerBackgroundColor;
        @SerializedName("drawerTextColor")
        private ThemeColor drawerTextColor;
        @SerializedName("keyColor")
        private ThemeColor keyColor;
        @SerializedName("linkColor")
        private ThemeColor linkColor;
        @SerializedName("liveColor")
        private ThemeColor liveColor;
        @SerializedName("newColor")
        private ThemeColor newColor;
        @SerializedName("progressColor")
        private ThemeColor progressColor;
        @SerializedName("railSubtitleColor")
        private ThemeColor railSubtitleColor;
        @SerializedName("railTitleColor")
        private ThemeColor railTitleColor;
        @SerializedName("selectedBackgroundColor")
        private ThemeColor selectedBackgroundColor;
        @SerializedName("textDarkColor")
        private ThemeColor textDarkColor;
        @SerializedName("textPrimaryColor")
        private ThemeColor textPrimaryColor;
        @SerializedName("textSecondaryColor")
        private ThemeColor textSecondaryColor;
        @SerializedName("textWarningColor")
        private ThemeColor textWarningColor;
        @SerializedName("tintColor")
        private ThemeColor tintColor;
        @SerializedName("upcomingColor")
        private ThemeColor upcomingColor;
        @SerializedName("warningColor")
        private ThemeColor warningColor;

        /**
         * Reads the slots in exactly the order writeToParcel writes them. Adding, removing or
         * moving a field means changing both lists together, or every later slot gets the wrong
         * color.
         */
        public static final Creator<Colors> CREATOR = new Creator<Colors>() {

            @Override
            public Colors createFromParcel(Parcel in) {
                // Built empty and filled field by field; the creator is nested in Colors, so it
                // can set the private fields directly.
                final Colors colors = new Colors();
                // readParcelable restores a null that writeParcelable wrote, so unset slots stay
                // null after a round trip.
                colors.backgroundColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.cancelColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.confirmationColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.drawerBackgroundColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.drawerTextColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.keyColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.linkColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.liveColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.newColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.progressColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.railSubtitleColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.railTitleColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.selectedBackgroundColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.textDarkColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.textPrimaryColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.textSecondaryColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.textWarningColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.tintColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.upcomingColor = in.readParcelable(ThemeColor.class.getClassLoader());
                colors.warningColor = in.readParcelable(ThemeColor.class.getClassLoader());
                return colors;
            }

            @Override
            public Colors[] newArray(int size) {
                // Required by the Parcelable.Creator contract for parcelling arrays; the elements
                // start out null.
                return new Colors[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // writeParcelable accepts null, so a theme with missing colors still parcels; the
            // order here is the contract that createFromParcel reads back.
            out.writeParcelable(backgroundColor, flags);
            out.writeParcelable(cancelColor, flags);
            out.writeParcelable(confirmationColor, flags);
            out.writeParcelable(drawerBackgroundColor, flags);
            out.writeParcelable(drawerTextColor, flags);
            out.writeParcelable(keyColor, flags);
            out.writeParcelable(linkColor, flags);
            out.writeParcelable(liveColor, flags);
            out.writeParcelable(newColor, flags);
            out.writeParcelable(progressColor, flags);
            out.writeParcelable(railSubtitleColor, flags);
            out.writeParcelable(railTitleColor, flags);
            out.writeParcelable(selectedBackgroundColor, flags);
            out.writeParcelable(textDarkColor, flags);
            out.writeParcelable(textPrimaryColor, flags);
            out.writeParcelable(textSecondaryColor, flags);
            out.writeParcelable(textWarningColor, flags);
            out.writeParcelable(tintColor, flags);
            out.writeParcelable(upcomingColor, flags);
            out.writeParcelable(warningColor, flags);
        }
    }

    private static class Layout implements Parcelable {

        /**
         * Boxed Float, so a value absent from the JSON stays null instead of reading as 0.
         */
        private Float interItemSpacing;
        private Float railItemAspectRatio;
        private GridLayoutType layoutTypePhone;
        private GridLayoutType layoutTypeTablet;
        private GridOverlayPosition screenOverlayImagePosition;
        private String name;
        @SerializedName("screenOverlayImageURL")
        private String screenOverlayImageUrl;
        private String titleImageUrl;
        @SerializedName("titleImageUrlVZ")
        private String titleImageUrlVz;

        public static final Creator<Layout> CREATOR = new Creator<Layout>() {

            @Override
            public Layout createFromParcel(Parcel in) {
                // Layout is likewise built empty and filled field by field, which works because
                // the creator sits inside the class and can reach its private fields.
                final Layout layout = new Layout();
                // readValue returns Object, hence the cast; it pairs with writeValue, which tags
                // the type and allows null.
                layout.interItemSpacing = (Float)in.readValue(Float.class.getClassLoader());
                layout.railItemAspectRatio = (Float)in.readValue(Float.class.getClassLoader());
                // Enum fields come back through their own CREATORs, in the same order
                // writeToParcel uses.
                layout.layoutTypePhone = in.readParcelable(GridLayoutType.class.getClassLoader());
                layout.layoutTypeTablet = in.readParcelable(GridLayoutType.class.getClassLoader());
                layout.screenOverlayImagePosition = in.readParcelable(GridOverlayPosition.class.getClassLoader());
                // Strings follow the same order; readString yields null where null was written.
                layout.name = in.readString();
                layout.screenOverlayImageUrl = in.readString();
                layout.titleImageUrl = in.readString();
                layout.titleImageUrlVz = in.readString();
                return layout;
            }

            @Override
            public Layout[] newArray(int size) {
                return new Layout[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // writeValue tags each boxed Float with its type, so a null spacing or ratio survives
            // the round trip.
            out.writeValue(interItemSpacing);
            out.writeValue(railItemAspectRatio);
            out.writeParcelable(layoutTypePhone, flags);
            out.writeParcelable(layoutTypeTablet, flags);
            out.writeParcelable(screenOverlayImagePosition, flags);
            out.writeString(name);
            out.writeString(screenOverlayImageUrl);
            out.writeString(titleImageUrl);
            out.writeString(titleImageUrlVz);
        }
    }

    public enum GridOverlayPosition implements Parcelable {

        @SerializedName("topLeft")
        TOP_LEFT,
        @SerializedName("topRight")
        TOP_RIGHT,
        @SerializedName("bottomLeft")
        BOTTOM_LEFT,
        @SerializedName("bottomRight")
        BOTTOM_RIGHT;

        public static final Creator<GridOverlayPosition> CREATOR = new Creator<GridOverlayPosition>() {

            @Override
            public GridOverlayPosition createFromParcel(Parcel in) {
                // Rebuilds the constant from its ordinal, so the reader and the writer must share
                // the same constant order; inserting or reordering constants changes what a stored
                // ordinal means. An ordinal outside values() throws
                // ArrayIndexOutOfBoundsException.
                return values()[in.readInt()];
            }

            @Override
            public GridOverlayPosition[] newArray(int size) {
                return new GridOverlayPosition[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Writes only the ordinal; for example BOTTOM_LEFT is written as 2.
            out.writeInt(ordinal());
        }
    }

    /**
     * Grid arrangement choices for phone and tablet, read from JSON strings such as
     * "fourColumnPortrait" and parcelled by ordinal like GridOverlayPosition.
     */
    public enum GridLayoutType implements Parcelable {

        @SerializedName("oneColumn")
        ONE_COLUMN,
        @SerializedName("twoColumn")
        TWO_COLUMN,
        @SerializedName("fourColumn")
        FOUR_COLUMN,
        @SerializedName("fourColumnPortrait")
        FOUR_COLUMN_PORTRAIT,
        @SerializedName("sixColumnPortrait")
        SIX_COLUMN_PORTRAIT,
        @SerializedName("mosaic")
        MOSAIC;

        public static final Creator<GridLayoutType> CREATOR = new Creator<GridLayoutType>() {

            @Override
            public GridLayoutType createFromParcel(Parcel in) {
                // Same ordinal rule: MOSAIC is written as 5 and read back as values()[5], so the
                // constant order is part of the parcel format.
                return values()[in.readInt()];
            }

            @Override
            public GridLayoutType[] newArray(int size) {
                return new GridLayoutType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(ordinal());
        }
    }

    /**
     * Both groups stay null until Gson or CREATOR fills them; no constructor or setter in this
     * class sets them.
     */
    private Colors colors;
    private Layout layout;

    /**
     * Resolves the attribute through getThemeColor. Ids with no switch case and colors absent from
     * the theme both end in NotFoundException, so call hasAttrColor first when a fallback is
     * wanted.
     */
    public int getAttrColor(final int attrId) throws Resources.NotFoundException {
        final ThemeColor themeColor = getThemeColor(attrId);
        if (themeColor == null) {
            throw new Resources.NotFoundException("no color available for " + attrId);
        }
        return themeColor.toColorInt();
    }

    /**
     * The color getters share one pattern: null when the whole colors group is missing, otherwise
     * the slot itself, which may also be null.
     */
    public ThemeColor getBackgroundColor() {
        return colors == null ? null : colors.backgroundColor;
    }

    public ThemeColor getCancelColor() {
        return colors == null ? null : colors.cancelColor;
    }

    public ThemeColor getConfirmationColor() {
        return colors == null ? null : colors.confirmationColor;
    }

    public ThemeColor getDrawerBackgroundColor() {
        return colors == null ? null : colors.drawerBackgroundColor;
    }

    public ThemeColor getDrawerTextColor() {
        return colors == null ? null : colors.drawerTextColor;
    }

    public ThemeColor getKeyColor() {
        return colors == null ? null : colors.keyColor;
    }

    /**
     * Returns the boxed value, which is null when the layout or the value is absent; unboxing a
     * null result into a float throws NullPointerException.
     */
    public Float getInterItemSpacing() {
        return layout == null ? null : layout.interItemSpacing;
    }

    public GridLayoutType getLayoutTypeTablet() {
        return layout == null ? null : layout.layoutTypeTablet;
    }

    public GridLayoutType getLayoutTypePhone() {
        return layout == null ? null : layout.layoutTypePhone;
    }

    /**
     * Falls back to keyColor when linkColor is unset; for example, a theme with only keyColor
     * returns keyColor here and also for R.attr.linkColor in getThemeColor.
     */
    public ThemeColor getLinkColor() {
        return colors == null ? null : (colors.linkColor == null ? colors.keyColor : colors.linkColor);
    }

    public ThemeColor getLiveColor() {
        return colors == null ? null : colors.liveColor;
    }

    public ThemeColor getNewColor() {
        return colors == null ? null : colors.newColor;
    }

    public ThemeColor getProgressColor() {
        return colors == null ? null : colors.progressColor;
    }

    public Float getRailItemAspectRatio() {
        return layout == null ? null : layout.railItemAspectRatio;
    }

    public ThemeColor getRailSubtitleColor() {
        return colors == null ? null : colors.railSubtitleColor;
    }

    public ThemeColor getRailTitleColor() {
        return colors == null ? null : colors.railTitleColor;
    }

    public GridOverlayPosition getScreenOverlayImagePosition() {
        return layout == null ? null : layout.screenOverlayImagePosition;
    }

    /**
     * Unlike the title image URLs, this URL is returned without any density rewrite.
     */
    public String getScreenOverlayImageUrl() {
        return layout == null ? null : layout.screenOverlayImageUrl;
    }

    public ThemeColor getSelectedBackgroundColor() {
        return colors == null ? null : colors.selectedBackgroundColor;
    }

    public ThemeColor getTextDarkColor() {
        return colors == null ? null : colors.textDarkColor;
    }

    public ThemeColor getTextPrimaryColor() {
        return colors == null ? null : colors.textPrimaryColor;
    }

    public ThemeColor getTextSecondaryColor() {
        return colors == null ? null : colors.textSecondaryColor;
    }

    public ThemeColor getTextWarningColor() {
        return colors == null ? null : colors.textWarningColor;
    }

    /**
     * Maps a theme attribute id to its color getter, and an id that matches no case leaves
     * themeColor null. Each of the twenty slots is reached through its getter, so linkColor gets
     * the keyColor fallback here too.
     */
    public ThemeColor getThemeColor(int attrId) {
        ThemeColor themeColor = null;
        switch (attrId) {
            case R.attr.linkColor:
                themeColor = getLinkColor();
                break;
            case R.attr.keyColor:
                themeColor = getKeyColor();
                break;
            case R.attr.cancelColor:
                themeColor = getCancelColor();
                break;
            case R.attr.confirmationColor:
                themeColor = getConfirmationColor();
                break;
            case R.attr.textWarningColor:
                themeColor = getTextWarningColor();
                break;
            case R.attr.textPrimaryColor:
                themeColor = getTextPrimaryColor();
                break;
            case R.attr.textSecondaryColor:
                themeColor = getTextSecondaryColor();
                break;
            case R.attr.textDarkColor:
                themeColor = getTextDarkColor();
                break;
            case R.attr.backgroundColor:
                themeColor = getBackgroundColor();
                break;
            case R.attr.drawerBackgroundColor:
                themeColor = getDrawerBackgroundColor();
                break;
            case R.attr.drawerTextColor:
                themeColor = getDrawerTextColor();
                break;
            case R.attr.selectedBackgroundColor:
                themeColor = getSelectedBackgroundColor();
                break;
            case R.attr.progressColor:
                themeColor = getProgressColor();
                break;
            case R.attr.newColor:
                themeColor = getNewColor();
                break;
            case R.attr.liveColor:
                themeColor = getLiveColor();
                break;
            case R.attr.upcomingColor:
                themeColor = getUpcomingColor();
                break;
            case R.attr.railTitleColor:
                themeColor = getRailTitleColor();
                break;
            case R.attr.railSubtitleColor:
                themeColor = getRailSubtitleColor();
                break;
            case R.attr.tintColor:
                themeColor = getTintColor();
                break;
            case R.attr.warningColor:
                themeColor = getWarningColor();
                break;
        }
        return themeColor;
    }

    public ThemeColor getTintColor() {
        return colors == null ? null : colors.tintColor;
    }

    /**
     * Density-adjusted title image URL, recomputed on each call from the current display metrics.
     */
    public String getTitleImageUrl() {
        return layout == null ? null : buildImageUrl(layout.titleImageUrl);
    }

    // Picks the density-specific image variant; below xhdpi the plain URL is kept.
    private String buildImageUrl(String url) {
        // Stays null for a null or empty url, so an unset image yields null rather than a
        // rewritten string.
        String text = null;
        if (TextUtils.isEmpty(url)) {
            return text;
        } else {
            // Default suffix, used from xhdpi up to just below xxhdpi.
            text = "@2x.png";
            final DisplayMetrics dm = Go90Application.getDisplayMetrics();
            if (dm.densityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
                text = "@3x.png";
            } else if (dm.densityDpi < DisplayMetrics.DENSITY_XHIGH) {
                return url;
            }
            // A url without ".png" is returned as it is; otherwise the suffix goes in place of
            // each ".png" it contains.
            return url.replace(".png", text);
        }
    }

    /**
     * Applies the same density rewrite as the title image to the titleImageUrlVz field.
     */
    public String getTitleImageUrlVz() {
        return layout == null ? null : buildImageUrl(layout.titleImageUrlVz);
    }

    public ThemeColor getUpcomingColor() {
        return colors == null ? null : colors.upcomingColor;
    }

    public ThemeColor getWarningColor() {
        return colors == null ? null : colors.warningColor;
    }

    /**
     * True when getThemeColor finds a non-null color, so a true result means getAttrColor passes
     * its null check.
     */
    public boolean hasAttrColor(int attrId) {
        return getThemeColor(attrId) != null;
    }

    /**
     * Reads colors and then layout, mirroring writeToParcel; either one may come back null.
     */
    public static final Creator<ThemeBundle> CREATOR = new Creator<ThemeBundle>() {

        @Override
        public ThemeBundle createFromParcel(Parcel in) {
            // ThemeBundle has only the implicit no-argument constructor, so its fields are set
            // directly here.
            final ThemeBundle theme = new ThemeBundle();
            theme.colors = in.readParcelable(Colors.class.getClassLoader());
            theme.layout = in.readParcelable(Layout.class.getClassLoader());
            return theme;
        }

        @Override
        public ThemeBundle[] newArray(int size) {
            return new ThemeBundle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Null groups are written as null markers, so a partly filled theme still parcels.
        out.writeParcelable(colors, flags);
        out.writeParcelable(layout, flags);
    }
}
