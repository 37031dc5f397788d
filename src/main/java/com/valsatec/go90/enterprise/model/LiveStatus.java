/*
 * Holds a started and an ended time, each as a long of epoch milliseconds, read from the JSON keys
 * "started" and "ended" and passed between Android components as a Parcelable. A Parcel carries no
 * field names, so writeToParcel and CREATOR.createFromParcel must handle the two longs in the same
 * order: started, then ended.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveStatus implements Parcelable {

    /**
     * Stays 0 when the JSON lacks the key, since Gson leaves a missing primitive at its default.
     */
    @SerializedName("started")
    private long startedEpochMillis;
    @SerializedName("ended")
    private long endedEpochMillis;

    public long getStartedEpochMillis() {
        return startedEpochMillis;
    }

    public long getEndedEpochMillis() {
        return endedEpochMillis;
    }

    public void setStartedEpochMillis(long startedEpochMillis) {
        this.startedEpochMillis = startedEpochMillis;
    }

    public void setEndedEpochMillis(long endedEpochMillis) {
        this.endedEpochMillis = endedEpochMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Started is written first and read first; swapping one side only would swap the two
        // times.
        dest.writeLong(startedEpochMillis);
        dest.writeLong(endedEpochMillis);
    }

    public static final Creator<LiveStatus> CREATOR = new Creator<LiveStatus>() {
        @Override
        public LiveStatus createFromParcel(Parcel source) {
            LiveStatus liveStatus = new LiveStatus();
            liveStatus.startedEpochMillis = source.readLong();
            liveStatus.endedEpochMillis = source.readLong();
            return liveStatus;
        }

        @Override
        public LiveStatus[] newArray(int size) {
            return new LiveStatus[size];
        }
    };
}
