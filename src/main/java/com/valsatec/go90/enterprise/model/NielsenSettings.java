/*
 * Holds four BuildType blocks, keyed in JSON as "default", "debug", "release" and "release_test",
 * each with two on/off flags and three strings. The getters return the stored blocks as they are,
 * so any block missing from the JSON is null, and choosing which block applies is left to callers.
 * The four blocks are written to the Parcel in a fixed order and read back in the same order, each
 * through writeParcelable and readParcelable.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NielsenSettings implements Parcelable {

    @SerializedName("default")
    private BuildType defaultType;
    @SerializedName("debug")
    private BuildType debugType;
    @SerializedName("release")
    private BuildType releaseType;
    @SerializedName("release_test")
    private BuildType releaseTestType;

    public BuildType getDebugType() {
        return debugType;
    }

    public BuildType getDefaultType() {
        return defaultType;
    }

    public BuildType getReleaseType() {
        return releaseType;
    }

    public BuildType getReleaseTestType() {
        return releaseTestType;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is default, debug, release, release_test, and createFromParcel reads the
        // four in that order; a new block must be added at the same position on both sides.
        dest.writeParcelable(defaultType, flags);
        dest.writeParcelable(debugType, flags);
        dest.writeParcelable(releaseType, flags);
        dest.writeParcelable(releaseTestType, flags);
    }

    public static final Parcelable.Creator<NielsenSettings> CREATOR = new Parcelable.Creator<NielsenSettings>() {

        @Override
        public NielsenSettings createFromParcel(Parcel source) {
            NielsenSettings configuration = new NielsenSettings();
            // BuildType's class loader lets readParcelable resolve the class name written with
            // each block; a null block is read back as null.
            configuration.defaultType = source.readParcelable(BuildType.class.getClassLoader());
            configuration.debugType = source.readParcelable(BuildType.class.getClassLoader());
            configuration.releaseType = source.readParcelable(BuildType.class.getClassLoader());
            configuration.releaseTestType = source.readParcelable(BuildType.class.getClassLoader());
            return configuration;
        }

        @Override
        public NielsenSettings[] newArray(int size) {
            return new NielsenSettings[size];
        }

    };

    /**
     * Settings for one build type: an enabled flag, a debug flag, and the appid, appname and
     * sfcode strings from JSON.
     */
    public static class BuildType implements Parcelable {

        @SerializedName("isEnabled")
        private boolean isEnabled;
        @SerializedName("isDebugOn")
        private boolean isDebugOn;
        @SerializedName("appid")
        private String appId;
        @SerializedName("appname")
        private String appName;
        @SerializedName("sfcode")
        private String sfCode;

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getSfCode() {
            return sfCode;
        }

        public boolean isEnabled() {
            return isEnabled;
        }

        public boolean isDebugOn() {
            return isDebugOn;
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            // The booleans are written as ints, 1 for true and 0 for false, ahead of the strings;
            // createFromParcel reads any non-zero int as true.
            dest.writeInt(isEnabled ? 1 : 0);
            dest.writeInt(isDebugOn ? 1 : 0);
            dest.writeString(appId);
            dest.writeString(appName);
            dest.writeString(sfCode);
        }

        public static final Creator<BuildType> CREATOR = new Creator<BuildType>() {

            @Override
            public BuildType createFromParcel(Parcel source) {
                BuildType nielsen = new BuildType();
                nielsen.isEnabled = source.readInt() != 0;
                nielsen.isDebugOn = source.readInt() != 0;
                nielsen.appId = source.readString();
                nielsen.appName = source.readString();
                nielsen.sfCode = source.readString();
                return nielsen;
            }

            @Override
            public BuildType[] newArray(int size) {
                return new BuildType[size];
            }

        };
    }

}
