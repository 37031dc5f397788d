/*
 * Holds a list of Talent entries and carries it through an Android Parcel; each Talent pairs a
 * contribution string and a pid with a Celebrity profile. CastCrew writes its list with
 * writeTypedList, which calls each Talent's writeToParcel, and CREATOR rebuilds the list through
 * Talent.CREATOR. Because of this, the write order and read order in both classes must stay in
 * step.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CastCrew implements Parcelable {
    private ArrayList<Talent> castCrew;

    /**
     * Returns false both when the list was never set and when it is empty, so callers can check
     * this before iterating getCastCrew.
     */
    public boolean hasContent() {
        return castCrew != null && castCrew.size() > 0;
    }

    public ArrayList<Talent> getCastCrew() {
        return castCrew;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // hasContent gives the same answer after a round trip.
        parcel.writeTypedList(castCrew);
    }

    public static final Parcelable.Creator<CastCrew> CREATOR = new Parcelable.Creator<CastCrew>() {
        public CastCrew createFromParcel(Parcel parcel) {
            CastCrew crew = new CastCrew();
            crew.castCrew = parcel.createTypedArrayList(CastCrew.Talent.CREATOR);
            return crew;
        }

        public CastCrew[] newArray(int size) {
            return new CastCrew[size];
        }
    };

    public static class Talent implements Parcelable {
        public static final String CREDENTIAL_IV = "InjxoBzussS6VevOr544Zg==:";

        private String contribution;
        private String pid;
        private Celebrity profile;

        public String getContribution() {
            return contribution;
        }

        public void setContribution(String contribution) {
            this.contribution = contribution;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public Celebrity getProfile() {
            return profile;
        }

        public void setProfile(Celebrity profile) {
            this.profile = profile;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(contribution);
            parcel.writeString(pid);
            // The profile is written last. createFromParcel reads the two strings in this same
            // order before handing the rest of the parcel to Profile.
            Profile.writeToParcel(profile, parcel, flags);
        }

        public static final Parcelable.Creator<Talent> CREATOR = new Parcelable.Creator<Talent>() {
            public Talent createFromParcel(Parcel parcel) {
                Talent talent = new Talent();
                talent.contribution = parcel.readString();
                talent.pid = parcel.readString();
                // The cast throws ClassCastException if the parcel held a Profile that is not a
                // Celebrity.
                talent.profile = (Celebrity) Profile.createFromParcel(parcel);
                return talent;
            }

            public Talent[] newArray(int size) {
                return new Talent[size];
            }
        };
    }
}
