/*
 * Marks one commercial break by its order and its start and end times. Gson maps it from the JSON
 * names in the annotations, and it is passed between components as a Parcelable.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CommercialBreakpoint implements Parcelable {
    public static final Parcelable.Creator<CommercialBreakpoint> CREATOR = new Parcelable.Creator<CommercialBreakpoint>() {
        @Override // android.os.Parcelable.Creator
        public CommercialBreakpoint createFromParcel(Parcel source) {
            CommercialBreakpoint bp = new CommercialBreakpoint();
            bp.order = source.readInt();
            // Both dates travel as epoch milliseconds. The end time is read before the start time,
            // matching the order writeToParcel uses.
            bp.endTime = new Date(source.readLong());
            bp.startTime = new Date(source.readLong());
            return bp;
        }

        @Override // android.os.Parcelable.Creator
        public CommercialBreakpoint[] newArray(int size) {
            return new CommercialBreakpoint[size];
        }
    };
    @SerializedName("endTime")
    private Date endTime;
    @SerializedName("order")
    private int order;
    @SerializedName("startTime")
    private Date startTime;

    public int describeContents() {
        return 0;
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public int getOrder() {
        return this.order;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.order);
        // getTime() is called on both dates, so each must be non-null before the breakpoint is
        // written.
        dest.writeLong(this.endTime.getTime());
        dest.writeLong(this.startTime.getTime());
    }
}
