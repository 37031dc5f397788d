/*
 * Holds a page of live-schedule profile ids with a pagination token, plus the resolved profiles
 * added one at a time. addProfile keeps profiles sorted by AbsVideo.AIR_DATE_ORDER, while merge
 * combines only the ids and the token, never the profiles.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.util.ContextUtils;

import java.util.ArrayList;
import java.util.Collections;

public class LiveSchedule implements Parcelable {
    @SerializedName("assets")
    private ArrayList<ProfileId> profileIds;

    @SerializedName("paginationToken")
    private String paginationToken;

    private ArrayList<Profile> profiles;

    /**
     * Ignores null profiles and those of type UNDEFINED. It re-sorts the whole list after each
     * insert, so the list stays in AIR_DATE_ORDER order.
     */
    public void addProfile(Profile profile) {
        if (profile == null || profile.getProfileType() == ProfileType.UNDEFINED) {
            return;
        }
        if (profiles == null) {
            profiles = new ArrayList<Profile>();
        }
        ContextUtils.add(profiles, profile);

        Collections.sort(profiles, AbsVideo.AIR_DATE_ORDER);

    }

    public String getPaginationToken() {
        return paginationToken;
    }

    public ArrayList<ProfileId> getProfileIds() {
        return profileIds;
    }

    public ArrayList<Profile> getProfiles() {
        return profiles;
    }

    public boolean hasPaginationToken() {
        return !TextUtils.isEmpty(paginationToken);
    }

    public boolean hasProfileIds() {
        return profileIds != null && !profileIds.isEmpty();
    }

    public boolean hasProfiles() {
        return profiles != null && !profiles.isEmpty();
    }

    /**
     * Unlike the linear schedule's group merge, the token is copied as is, even when null or
     * empty; hasPaginationToken treats both as no further page. Incoming ids are added through
     * ContextUtils.addAll, or their list object is adopted when this schedule has none. A null
     * argument changes nothing.
     */
    public void merge(LiveSchedule schedule) {
        if (schedule != null) {
            if (schedule.hasProfileIds()) {
                if (profileIds == null) {
                    profileIds = schedule.getProfileIds();
                } else {
                    ContextUtils.addAll(this.profileIds, schedule.getProfileIds());
                }
            }
            this.paginationToken = schedule.getPaginationToken();
        }
    }

    public void setProfiles(ArrayList<Profile> profiles) {
        this.profiles = profiles;
    }

    /**
     * Read order matches writeToParcel: token, then profile ids, then profiles through the Profile
     * list helpers.
     */
    public static final Parcelable.Creator<LiveSchedule> CREATOR = new Parcelable.Creator<LiveSchedule>() {
        public LiveSchedule createFromParcel(Parcel src) {
            LiveSchedule item = new LiveSchedule();
            item.paginationToken = src.readString();
            item.profileIds = src.createTypedArrayList(ProfileId.CREATOR);
            item.profiles = Profile.createListFromParcel(src);
            return item;
        }

        public LiveSchedule[] newArray(int size) {
            return new LiveSchedule[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paginationToken);
        dest.writeTypedList(profileIds);
        Profile.writeListToParcel(profiles, dest, flags);
    }
}
