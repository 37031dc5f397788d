/*
 * Mutable settings for a Chromecast receiver: an id, an enabled flag and a flag for using asset
 * ids, with setters so callers can change them after construction. Parceling writes enabled,
 * receiverId and useAssetIds in that order. CREATOR reads them back in the same order onto an
 * instance made by the public no-arg constructor.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChromecastReceiverOverride implements Parcelable {
    private boolean enabled;
    private String receiverId;
    private boolean useAssetIds;

    /**
     * Leaves both flags false and receiverId null until setters or CREATOR fill them.
     */
    public ChromecastReceiverOverride() {}

    public ChromecastReceiverOverride(String receiverId, boolean useAssetIds, boolean enabled) {
        this.receiverId = receiverId;
        this.useAssetIds = useAssetIds;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public boolean useAssetIds() {
        return useAssetIds;
    }

    public void setUseAssetIds(boolean useAssetIds) {
        this.useAssetIds = useAssetIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Booleans are stored as 1 or 0, and any nonzero int reads back as true.
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeString(receiverId);
        parcel.writeInt(useAssetIds ? 1 : 0);
    }

    public static final Parcelable.Creator<ChromecastReceiverOverride> CREATOR = new Parcelable.Creator<ChromecastReceiverOverride>() {
        public ChromecastReceiverOverride createFromParcel(Parcel parcel) {
            ChromecastReceiverOverride override = new ChromecastReceiverOverride();
            // Must mirror writeToParcel; reordering either side makes the string read land on an
            // int slot.
            override.enabled = parcel.readInt() != 0;
            override.receiverId = parcel.readString();
            override.useAssetIds = parcel.readInt() != 0;
            return override;
        }

        public ChromecastReceiverOverride[] newArray(int size) {
            return new ChromecastReceiverOverride[size];
        }
    };
}
