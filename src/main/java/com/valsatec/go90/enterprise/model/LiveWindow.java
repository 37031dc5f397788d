/*
 * Holds a start Date and an end Date parsed from the JSON keys "sd" and "ed", and carries them
 * through a Parcel as two longs. Each Date is written as its millisecond time, or 0 when it is
 * null, and the reader turns 0 back into null. The order of the two writes, end then start, must
 * match the order of the two reads.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LiveWindow implements Parcelable {

    @SerializedName("sd")
    private Date startDate;
    @SerializedName("ed")
    private Date endDate;

    public Date getEndDate() {
        return endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(endDate == null ? 0L : endDate.getTime());
        dest.writeLong(startDate != null ? startDate.getTime() : 0L);
    }

    public static final Creator<LiveWindow> CREATOR = new Creator<LiveWindow>() {
        @Override
        public LiveWindow createFromParcel(Parcel source) {
            LiveWindow liveWindow = new LiveWindow();

            long endDate = source.readLong();
            // 0 is the null marker, so a Date exactly at epoch zero is also read back as null.
            if (endDate != 0) {
                liveWindow.endDate = new Date(endDate);
            }
            long startDate = source.readLong();
            if (startDate != 0) {
                liveWindow.startDate = new Date(startDate);
            }

            return liveWindow;
        }

        @Override
        public LiveWindow[] newArray(int size) {
            return new LiveWindow[size];
        }
    };
}
