/*
 * Decodes a catch-up rule whose Gson keys "e" and "r" hold a window end date and an int of bit
 * flags. Each is-method tests one bit of that int, and isStillInEffect compares the end date with
 * the current clock. Parceling writes the date as epoch millis followed by the flags, and CREATOR
 * reads them back in that order.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CatchupRule implements Parcelable {
    /**
     * The flags are distinct powers of two, so several can be set at once. For type 5 (1 + 4),
     * isPlayable and isFFContentWithAds return true and the other three return false.
     */
    private static final int PLAYABLE = 1;
    private static final int LIVE_TRICK_ENABLED = 2;
    private static final int ADS_KNOWN_FAST_FORWARD_CONTENT_ENABLED = 4;
    private static final int ADS_KNOWN_FAST_FORWARD_ADS_ENABLED = 8;
    private static final int ADS_UNKNOWN_FAST_FORWARD_ENABLED = 16;

    @SerializedName("e") private Date windowEndDate;
    @SerializedName("r") private int type;

    public int getType() {
        return type;
    }

    public boolean isPlayable() {
        return (type & PLAYABLE) > 0;
    }

    public boolean isLiveTrickEnabled() {
        return (type & LIVE_TRICK_ENABLED) > 0;
    }

    public boolean isFFContentWithAds() {
        return (type & ADS_KNOWN_FAST_FORWARD_CONTENT_ENABLED) > 0;
    }

    public boolean isFFAdsWithAds() {
        return (type & ADS_KNOWN_FAST_FORWARD_ADS_ENABLED) > 0;
    }

    public boolean isFFEnabledWithoutAds() {
        return (type & ADS_UNKNOWN_FAST_FORWARD_ENABLED) > 0;
    }

    public boolean isStillInEffect() {
        // An end date of 0 or before the epoch counts as no window, so the rule is not in effect.
        // A date equal to the current millisecond is also already out.
        if (windowEndDate != null && windowEndDate.getTime() > 0) {
            long now = System.currentTimeMillis();
            return windowEndDate.getTime() > now;
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // a missing end date is written as 0, which isStillInEffect treats as not in effect
        parcel.writeLong(windowEndDate != null ? windowEndDate.getTime() : 0L);
        parcel.writeInt(type);
    }

    public static final Parcelable.Creator<CatchupRule> CREATOR = new Parcelable.Creator<CatchupRule>() {
        public CatchupRule createFromParcel(Parcel parcel) {
            CatchupRule catchupRule = new CatchupRule();
            // A Date is always created, even from 0, so after unparceling windowEndDate is never
            // null. The getTime() > 0 check in isStillInEffect is what rejects a missing date.
            catchupRule.windowEndDate = new Date(parcel.readLong());
            catchupRule.type = parcel.readInt();
            return catchupRule;
        }

        public CatchupRule[] newArray(int size) {
            return new CatchupRule[size];
        }
    };
}
