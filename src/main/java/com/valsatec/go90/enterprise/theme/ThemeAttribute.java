/*
 * Lists the app's theme colour slots, each holding the Android attribute resource id it reads from
 * a theme, and makes each constant parcelable by writing only its ordinal and mapping it back
 * through values().
 */
package com.valsatec.go90.enterprise.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsatec.go90.enterprise.R;

public enum ThemeAttribute implements Parcelable {
    BACKGROUND_COLOR(R.attr.backgroundColor),
    CANCEL_COLOR(R.attr.cancelColor),
    CONFIRMATION_COLOR(R.attr.confirmationColor),
    DRAWER_BACKGROUND_COLOR(R.attr.drawerBackgroundColor),
    DRAWER_TEXT_COLOR(R.attr.drawerTextColor),
    KEY_COLOR(R.attr.keyColor),
    LINK_COLOR(R.attr.linkColor),
    LIVE_COLOR(R.attr.liveColor),
    NEW_COLOR(R.attr.newColor),
    PROGRESS_COLOR(R.attr.progressColor),
    RAIL_SUBTITLE_COLOR(R.attr.railSubtitleColor),
    RAIL_TITLE_COLOR(R.attr.railTitleColor),
    SELECTED_BACKGROUND_COLOR(R.attr.selectedBackgroundColor),
    TEXT_DARK_COLOR(R.attr.textDarkColor),
    TEXT_PRIMARY_COLOR(R.attr.textPrimaryColor),
    TEXT_SECONDARY_COLOR(R.attr.textSecondaryColor),
    TEXT_WARNING_COLOR(R.attr.textWarningColor),
    TINT_COLOR(R.attr.tintColor),
    UPCOMING_COLOR(R.attr.upcomingColor),
    WARNING_COLOR(R.attr.warningColor);

    public static final Creator<ThemeAttribute> CREATOR = new Creator<ThemeAttribute>() {
        @Override
        public ThemeAttribute[] newArray(int size) {
            return new ThemeAttribute[size];
        }

        @Override
        public ThemeAttribute createFromParcel(Parcel source) {
            // The int is the ordinal written by writeToParcel, so reader and writer need the same
            // constant order; an int outside 0 to 19 throws ArrayIndexOutOfBoundsException.
            return values()[source.readInt()];
        }
    };
    /**
     * Attribute resource id passed to the constructor, fixed for each constant.
     */
    public final int attrResId;

    ThemeAttribute(int attrResId) {
        this.attrResId = attrResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
