/*
 * Holds an experiment's status, token and knob settings as parsed from JSON, and answers whether
 * warm preplay is enabled. Status and token pass through the Parcel in that order.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Experiment implements Parcelable {
    @SerializedName("status")
    private String status;

    @SerializedName("token")
    private String token;

    @SerializedName("knobs")
    private Knobs knobs;

    /**
     * Reads status, then token, matching the order in writeToParcel.
     */
    public static final Parcelable.Creator<Experiment> CREATOR = new Parcelable.Creator<Experiment>() {
        public Experiment createFromParcel(Parcel in) {
            Experiment result = new Experiment();
            result.status = in.readString();
            result.token = in.readString();
            return result;
        }

        public Experiment[] newArray(int size) {
            return new Experiment[size];
        }
    };

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public Knobs getKnobs() {
        return knobs;
    }

    /**
     * Enabled by default: true when no knobs were given, otherwise the knob value decides.
     */
    public boolean isWarmPreplayEnabled() {
        return (knobs == null || knobs.isWarmPreplayEnabled());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(token);
    }

    private static class Knobs implements Parcelable {

        /**
         * JSON key "app.warmPreplay". The dot is part of the key name, not a nested path.
         */
        @SerializedName("app.warmPreplay")
        private String preplay;

        public static final Parcelable.Creator<Knobs> CREATOR = new Parcelable.Creator<Knobs>() {
            public Knobs createFromParcel(Parcel in) {
                Knobs result = new Knobs();
                result.preplay = in.readString();
                return result;
            }

            public Knobs[] newArray(int size) {
                return new Knobs[size];
            }
        };

        public String getPreplay() {
            return preplay;
        }

        public void setPreplay(String preplay) {
            this.preplay = preplay;
        }

        public boolean isWarmPreplayEnabled() {
            // Only the exact string "0" disables warm preplay. null, "1", "false" and the empty
            // string all count as enabled.
            return preplay == null || !"0".equals(preplay);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(preplay);
        }
    }
}
