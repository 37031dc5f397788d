/*
 * Filled by Gson from a rail's JSON and passed between screens as a Parcelable. writeToParcel and
 * the CREATOR must keep the same field order, because a Parcel stores values without names. The
 * profile goes through Profile's own static write and read, and props through writeParcelable,
 * which stores the class so readParcelable can rebuild it. setProfile lets a tile fill in the
 * profile later without touching the other fields.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a collection rail: the profile id, the two display names the rail shows for it and
 * the tracking URLs of its props. The profile itself may be missing, in which case the tile fetches
 * it by pid and stores it here with setProfile.
 */
public class CollectionRailItem implements Parcelable {

    @SerializedName("pid")
    private String pid;

    @SerializedName("displayName1")
    private String displayName1;

    @SerializedName("displayName2")
    private String displayName2;

    /**
     * Null until the tile fetches the profile by pid, unless the rail's JSON already carried it.
     */
    @SerializedName("profile")
    private Profile profile;

    @SerializedName("props")
    private Props props;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDisplayName1() {
        return displayName1;
    }

    public void setDisplayName1(String displayName1) {
        this.displayName1 = displayName1;
    }

    public String getDisplayName2() {
        return displayName2;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * May be null; items built locally have no props.
     */
    public Props getProps() {
        return props;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Order: pid, both display names, the profile with its type tag, then props. createFromParcel
     * reads the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(displayName1);
        dest.writeString(displayName2);
        // Delegated to Profile so that its tag is written in the form Profile.createFromParcel
        // expects; that read must come right after the three strings.
        Profile.writeToParcel(profile, dest, flags);
        // writeParcelable accepts null props, and readParcelable then gives null back on the read
        // side.
        dest.writeParcelable(props, flags);
    }

    public static final Parcelable.Creator<CollectionRailItem> CREATOR = new Parcelable.Creator<CollectionRailItem>() {

        @Override
        public CollectionRailItem createFromParcel(Parcel source) {
            // Uses the implicit constructor and sets fields directly, because displayName2 and
            // props have no setters.
            CollectionRailItem item = new CollectionRailItem();
            item.pid = source.readString();
            item.displayName1 = source.readString();
            item.displayName2 = source.readString();
            item.profile = Profile.createFromParcel(source);
            // Passes the Props class loader so that the platform can find the class when
            // unparcelling.
            item.props = source.readParcelable(Props.class.getClassLoader());
            return item;
        }

        @Override
        public CollectionRailItem[] newArray(int size) {
            return new CollectionRailItem[size];
        }

    };

    /**
     * Tracking URLs of the item: viewUrl is reported when the item is seen in a rail, clickUrl when
     * it is clicked. Either may be null.
     */
    public static class Props implements Parcelable {

        @SerializedName("clickUrl")
        private String clickUrl;

        @SerializedName("viewUrl")
        private String viewUrl;

        /**
         * Null when the JSON has no clickUrl, which leaves nothing to report for a click.
         */
        public String getClickUrl() {
            return clickUrl;
        }

        public String getViewUrl() {
            return viewUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // clickUrl, then viewUrl; the reader uses the same order.
            dest.writeString(clickUrl);
            dest.writeString(viewUrl);
        }

        public static final Parcelable.Creator<Props> CREATOR = new Parcelable.Creator<Props>() {

            @Override
            public Props createFromParcel(Parcel source) {
                // Mirrors writeToParcel; a URL written as null reads back as null.
                Props props = new Props();
                props.clickUrl = source.readString();
                props.viewUrl = source.readString();
                return props;
            }

            @Override
            public Props[] newArray(int size) {
                return new Props[size];
            }

        };
    }
}
