/*
 * Holds one rail of a collection: its id, name, description, two integer counters, optional rail
 * properties and a list of items whose profiles can be read back as videos. It crosses Android
 * component boundaries as a Parcelable, so writeToParcel and CREATOR must handle the same fields
 * in the same order. Equality and hash code rest on the id alone, so two rails with the same id
 * count as one key in sets and maps, whatever their contents.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class CollectionRail implements Parcelable {
    public static final Parcelable.Creator<CollectionRail> CREATOR = new Parcelable.Creator<CollectionRail>() {
        @Override // android.os.Parcelable.Creator
        public CollectionRail createFromParcel(Parcel source) {
            CollectionRail rail = new CollectionRail();
            // The read order mirrors writeToParcel: item list, uaf, numProfiles, id, desc, name,
            // props. Changing one side without the other misaligns every field after it.
            rail.profilesList = source.createTypedArrayList(CollectionRailItem.CREATOR);
            rail.uaf = source.readInt();
            rail.numProfiles = source.readInt();
            rail.id = source.readString();
            rail.desc = source.readString();
            rail.name = source.readString();
            rail.props = (RailProperties) source.readParcelable(RailProperties.class.getClassLoader());
            return rail;
        }

        @Override // android.os.Parcelable.Creator
        public CollectionRail[] newArray(int size) {
            return new CollectionRail[size];
        }
    };
    private String attrId;
    private String desc;
    private String id;
    private String name;
    private int numProfiles;
    private ArrayList<CollectionRailItem> profilesList;
    private RailProperties props;
    private int uaf;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getUaf() {
        return this.uaf;
    }

    public void setUaf(int uaf) {
        this.uaf = uaf;
    }

    public int getNumProfiles() {
        return this.numProfiles;
    }

    public void setNumProfiles(int numProfiles) {
        this.numProfiles = numProfiles;
    }

    /**
     * Returns null when the item list is null or empty. Otherwise it returns a new list of only
     * the items whose profile is an AbsVideo, in list order. With three items of which two are
     * videos, the result has two entries; with no videos it is empty rather than null.
     */
    public ArrayList<AbsVideo> getProfileListAsVideos() {
        ArrayList<AbsVideo> o = null;
        if (this.profilesList != null && !this.profilesList.isEmpty()) {
            o = new ArrayList<>();
            Iterator<CollectionRailItem> it = this.profilesList.iterator();
            while (it.hasNext()) {
                Profile p = it.next().getProfile();
                if (p instanceof AbsVideo) {
                    o.add((AbsVideo) p);
                }
            }
        }
        return o;
    }

    public ArrayList<CollectionRailItem> getProfileList() {
        return this.profilesList;
    }

    public void setProfileList(ArrayList<CollectionRailItem> profilesList) {
        this.profilesList = profilesList;
    }

    /**
     * True only when properties exist and their invalidate type is exactly resumePoint. Calling
     * equals on the constant also gives false for a null type.
     */
    public boolean canInvalidate() {
        return this.props != null && "resumePoint".equals(this.props.getInvalidateType());
    }

    /**
     * A fixed 5 minutes, or 300000 ms, for every rail; nothing in props changes it.
     */
    public long getExpiryPeriodMs() {
        return TimeUnit.MINUTES.toMillis(5);
    }

    public String getAttrId() {
        return this.attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public RailProperties getProps() {
        return this.props;
    }

    public boolean isFavoritesRail() {
        return this.props != null && this.props.isFavoritesRail();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.profilesList);
        dest.writeInt(this.uaf);
        dest.writeInt(this.numProfiles);
        dest.writeString(this.id);
        dest.writeString(this.desc);
        dest.writeString(this.name);
        dest.writeParcelable(this.props, flags);
    }

    /**
     * Two rails are equal when their ids are equal or both ids are null. Names, items and
     * properties are ignored, which matches hashCode.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CollectionRail that = (CollectionRail) o;
        if (this.id != null) {
            return this.id.equals(that.id);
        }
        return that.id == null;
    }

    /**
     * A null id hashes to 0, so all rails without an id share one bucket, consistent with equals
     * treating them as equal.
     */
    public int hashCode() {
        if (this.id != null) {
            return this.id.hashCode();
        }
        return 0;
    }
}
