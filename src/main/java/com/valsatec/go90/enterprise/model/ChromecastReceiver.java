/*
 * Pairs a display name with an optional ChromecastReceiverOverride and carries both through a
 * Parcel, override first, then name.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChromecastReceiver implements Parcelable {
    private ChromecastReceiverOverride override;
    private String name;

    /**
     * Only CREATOR uses this constructor, filling the fields straight from the parcel.
     */
    private ChromecastReceiver() {}

    public ChromecastReceiver(String name, ChromecastReceiverOverride receiverOverride) {
        this.name = name;
        this.override = receiverOverride;
    }

    public ChromecastReceiverOverride getOverride() {
        return override;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Returns the name unchanged, which may be null for an instance built with a null name.
        return getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeParcelable records the override's class so readParcelable can rebuild it with that
        // class's loader; a null override round-trips as null.
        parcel.writeParcelable(override, flags);
        parcel.writeString(name);
    }

    public static final Parcelable.Creator<ChromecastReceiver> CREATOR = new Parcelable.Creator<ChromecastReceiver>() {
        public ChromecastReceiver createFromParcel(Parcel parcel) {
            ChromecastReceiver receiver = new ChromecastReceiver();
            receiver.override = parcel.readParcelable(ChromecastReceiverOverride.class.getClassLoader());
            receiver.name = parcel.readString();
            return receiver;
        }

        public ChromecastReceiver[] newArray(int size) {
            return new ChromecastReceiver[size];
        }
    };
}
