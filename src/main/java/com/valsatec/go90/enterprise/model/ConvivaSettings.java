/*
 * Holds settings for four build variants, each a BuildType: default, debug, release and release
 * test, read from the JSON keys named by the SerializedName annotations. The outer object and each
 * BuildType are both Parcelables. The outer object writes its four entries as nested parcelables
 * in a fixed order, and CREATOR reads them back in that same order. Each BuildType carries an
 * enabled flag, a customer key and a URL string.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConvivaSettings implements Parcelable {
    public static final Parcelable.Creator<ConvivaSettings> CREATOR = new Parcelable.Creator<ConvivaSettings>() {
        @Override // android.os.Parcelable.Creator
        public ConvivaSettings createFromParcel(Parcel source) {
            ConvivaSettings settings = new ConvivaSettings();
            // Reads the four entries in writeToParcel's order: default, debug, release, release
            // test. Each uses BuildType's class loader, and an entry written as null comes back as
            // null.
            settings.defaultType = (BuildType) source.readParcelable(BuildType.class.getClassLoader());
            settings.debugType = (BuildType) source.readParcelable(BuildType.class.getClassLoader());
            settings.releaseType = (BuildType) source.readParcelable(BuildType.class.getClassLoader());
            settings.releaseTestType = (BuildType) source.readParcelable(BuildType.class.getClassLoader());
            return settings;
        }

        @Override // android.os.Parcelable.Creator
        public ConvivaSettings[] newArray(int size) {
            return new ConvivaSettings[size];
        }
    };
    /**
     * The JSON keys differ from the field names: debug, default, release and release_test map to
     * these four fields.
     */
    @SerializedName("debug")
    private BuildType debugType;
    @SerializedName("default")
    private BuildType defaultType;
    @SerializedName("release_test")
    private BuildType releaseTestType;
    @SerializedName("release")
    private BuildType releaseType;

    public BuildType getDebugType() {
        return this.debugType;
    }

    public BuildType getDefaultType() {
        return this.defaultType;
    }

    public BuildType getReleaseType() {
        return this.releaseType;
    }

    public BuildType getReleaseTestType() {
        return this.releaseTestType;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.defaultType, flags);
        dest.writeParcelable(this.debugType, flags);
        dest.writeParcelable(this.releaseType, flags);
        dest.writeParcelable(this.releaseTestType, flags);
    }

    /**
     * Settings for one build: an enabled flag, a customer key and a URL, parceled in that order.
     */
    public static class BuildType implements Parcelable {
        public static final Parcelable.Creator<BuildType> CREATOR = new Parcelable.Creator<BuildType>() {
            @Override // android.os.Parcelable.Creator
            public BuildType createFromParcel(Parcel source) {
                BuildType type = new BuildType();
                // The flag travels as an int, written as 1 for true and 0 for false. Any non-zero
                // value reads back as true.
                type.isEnabled = source.readInt() != 0;
                type.customerKey = source.readString();
                type.touchStoneUrl = source.readString();
                return type;
            }

            @Override // android.os.Parcelable.Creator
            public BuildType[] newArray(int size) {
                return new BuildType[size];
            }
        };
        @SerializedName("customerKey")
        private String customerKey;
        @SerializedName("isEnabled")
        private boolean isEnabled;
        @SerializedName("touchStoneUrl")
        private String touchStoneUrl;

        public String getCustomerKey() {
            return this.customerKey;
        }

        public String getTouchStoneUrl() {
            return this.touchStoneUrl;
        }

        public boolean isEnabled() {
            return this.isEnabled;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.isEnabled ? 1 : 0);
            dest.writeString(this.customerKey);
            dest.writeString(this.touchStoneUrl);
        }
    }
}
