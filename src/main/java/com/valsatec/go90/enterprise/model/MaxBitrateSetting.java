/*
 * Holds one Device per form factor, phone and tablet, and each Device holds a cellular string and
 * a wifi string read from JSON; everything is passed through a Parcel. The getters create an empty
 * Device on first call when the field is null, so callers never receive null. A Device made this
 * way is the one that writeToParcel later writes. Each level writes and reads its fields in the
 * same order: phone then tablet, cellular then wifi.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MaxBitrateSetting implements Parcelable {

    @SerializedName("phone")
    private Device phone;
    @SerializedName("tablet")
    private Device tablet;

    public Device getPhone() {
        // Storing the new Device in the field means setters called on the returned object change
        // this setting, not a throwaway copy.
        if (phone == null) {
            phone = new Device();
        }
        return phone;
    }

    public Device getTablet() {
        if (tablet == null) {
            tablet = new Device();
        }
        return tablet;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also writes the class name, which is why readParcelable is given
        // Device's class loader; a null field goes out as null and comes back as null.
        dest.writeParcelable(phone, flags);
        dest.writeParcelable(tablet, flags);
    }

    public static final Creator<MaxBitrateSetting> CREATOR = new Creator<MaxBitrateSetting>() {

        @Override
        public MaxBitrateSetting createFromParcel(Parcel source) {
            MaxBitrateSetting configuration = new MaxBitrateSetting();
            configuration.phone = source.readParcelable(Device.class.getClassLoader());
            configuration.tablet = source.readParcelable(Device.class.getClassLoader());
            return configuration;
        }

        @Override
        public MaxBitrateSetting[] newArray(int size) {
            return new MaxBitrateSetting[size];
        }

    };


    public static class Device implements Parcelable {

        @SerializedName("cellular")
        private String cellular;
        @SerializedName("wifi")
        private String wifi;

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cellular);
            dest.writeString(wifi);
        }

        public static final Creator<Device> CREATOR = new Creator<Device>() {

            @Override
            public Device createFromParcel(Parcel source) {
                Device configuration = new Device();
                configuration.cellular = source.readString();
                configuration.wifi = source.readString();
                return configuration;
            }

            @Override
            public Device[] newArray(int size) {
                return new Device[size];
            }

        };

        public String getCellular() {
            return cellular;
        }

        public String getWifi() {
            return wifi;
        }

        public void setCellular(String cellular) {
            this.cellular = cellular;
        }

        public void setWifi(String wifi) {
            this.wifi = wifi;
        }
    }

}
