/*
 * Holds an attribution id, a list of ProfileId assets and a list of Profile entries, filled
 * through setters rather than JSON annotations, and passes them through a Parcel. hasContent looks
 * only at profiles, so an instance with assets but no profiles counts as empty.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MoreLikeThis implements Parcelable {

    private String attributionId;
    private ArrayList<ProfileId> assets;
    private ArrayList<Profile> profiles;

    public String getAttributionId() {
        return attributionId;
    }

    public void setAttributionId(String attributionId) {
        this.attributionId = attributionId;
    }

    public ArrayList<ProfileId> getAssets() {
        return assets;
    }

    public void setAssets(ArrayList<ProfileId> assets) {
        this.assets = assets;
    }

    public ArrayList<Profile> getProfiles() {
        return profiles;
    }

    public void setProfiles(ArrayList<Profile> profiles) {
        this.profiles = profiles;
    }

    public boolean hasContent() {
        return profiles != null && !profiles.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // attributionId, assets and profiles are written, in that order.
        dest.writeString(attributionId);
        dest.writeTypedList(assets);
        // Profiles go through writeList, which tags each element with its type, so the reader
        // needs Profile's class loader. Assets go through writeTypedList and are rebuilt with
        // ProfileId.CREATOR. Each list must be read back with the call that matches how it was
        // written.
        dest.writeList(profiles);
    }

    public static final Creator<MoreLikeThis> CREATOR = new Creator<MoreLikeThis>() {

        @Override
        public MoreLikeThis createFromParcel(Parcel source) {
            MoreLikeThis moreLikeThis = new MoreLikeThis();
            moreLikeThis.attributionId = source.readString();
            moreLikeThis.assets = source.createTypedArrayList(ProfileId.CREATOR);
            moreLikeThis.profiles = source.readArrayList(Profile.class.getClassLoader());
            return moreLikeThis;
        }

        @Override
        public MoreLikeThis[] newArray(int size) {
            return new MoreLikeThis[size];
        }

    };
}
