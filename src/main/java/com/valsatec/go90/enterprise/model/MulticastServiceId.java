/*
 * Wraps one service id string, read from the JSON key "id", and passes it through a Parcel as a
 * single string.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MulticastServiceId implements Parcelable {

    /**
     * The field name differs from the key; Gson goes by the annotation, so renaming the field does
     * not change the JSON it reads.
     */
    @SerializedName("id")
    private String serviceId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceId);
    }

    public static final Creator<MulticastServiceId> CREATOR = new Creator<MulticastServiceId>() {

        @Override
        public MulticastServiceId createFromParcel(Parcel source) {
            MulticastServiceId id = new MulticastServiceId();
            id.serviceId = source.readString();
            return id;
        }

        @Override
        public MulticastServiceId[] newArray(int size) {
            return new MulticastServiceId[size];
        }

    };

    public String getServiceId() {
        return serviceId;
    }

}
