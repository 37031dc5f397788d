/*
 * Represents a person from AbsPerson with a nested Metadata that adds email, names, gender, user
 * name and a promotions opt-in. Gson fills metadata from the "metadata" key, and both classes
 * round-trip through Android parcels. Each CREATOR builds an empty instance and calls
 * readFromParcel, which reads the superclass part first and then its own fields, so each
 * readFromParcel must read in exactly the order its writeToParcel writes.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.util.ContextUtils;

public class User extends AbsPerson implements Parcelable {
    public static final Creator<User> CREATOR = new Creator<User>() {
        public User createFromParcel(Parcel source) {
            User user = new User();
            user.readFromParcel(source);
            return user;
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
    @SerializedName("metadata")
    private Metadata metadata;

    /**
     * Extends the base person metadata; its own CREATOR lets readParcelable rebuild this subclass
     * rather than the base type.
     */
    public static class Metadata extends com.valsatec.go90.enterprise.model.AbsPerson.Metadata implements Parcelable {
        public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
            public Metadata createFromParcel(Parcel source) {
                Metadata metadata = new Metadata();
                metadata.readFromParcel(source);
                return metadata;
            }

            public Metadata[] newArray(int size) {
                return new Metadata[size];
            }
        };
        @SerializedName("email")
        private String email;
        @SerializedName("firstName")
        private String firstName;
        @SerializedName("gender")
        private String gender;
        @SerializedName("lastName")
        private String lastName;
        @SerializedName("optInPromotions")
        private boolean optInPromotions;
        @SerializedName("userName")
        private String userName;

        public String getEmail() {
            return this.email;
        }

        public String getFirstName() {
            return this.firstName;
        }

        /**
         * Formatting of the two names, including when either is missing, is left to ContextUtils.
         */
        public String getFirstAndLastName() {
            return ContextUtils.formatFirstAndLastName(this.firstName, this.lastName);
        }

        public String getGender() {
            return this.gender;
        }

        public String getLastName() {
            return this.lastName;
        }

        /**
         * Name here is the user name, not the first and last name.
         */
        public String getName() {
            return getUserName();
        }

        public String getUserName() {
            return this.userName;
        }

        public boolean hasFirstName() {
            return !TextUtils.isEmpty(this.firstName);
        }

        public boolean hasLastName() {
            return !TextUtils.isEmpty(this.lastName);
        }

        public boolean isOptInPromotions() {
            return this.optInPromotions;
        }

        /**
         * Reads the base fields first, then the opt-in int, then five strings in the order
         * writeToParcel writes them; any nonzero int reads as true.
         */
        protected void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            boolean optInPromotions = true;
            if (in.readInt() == 0) {
                optInPromotions = false;
            }
            this.optInPromotions = optInPromotions;
            this.email = in.readString();
            this.firstName = in.readString();
            this.gender = in.readString();
            this.lastName = in.readString();
            this.userName = in.readString();
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.optInPromotions ? 1 : 0);
            out.writeString(this.email);
            out.writeString(this.firstName);
            out.writeString(this.gender);
            out.writeString(this.lastName);
            out.writeString(this.userName);
        }
    }

    public Metadata getMetadata() {
        return this.metadata;
    }

    public String getTitle() {
        // Requires metadata to be set; with no metadata this dereference throws a
        // NullPointerException.
        return this.metadata.getUserName();
    }

    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Metadata's class loader is passed so the parcel can locate the CREATOR for the class it
        // wrote; a null metadata written by writeToParcel reads back as null.
        this.metadata = (Metadata) in.readParcelable(Metadata.class.getClassLoader());
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(this.metadata, flags);
    }
}
