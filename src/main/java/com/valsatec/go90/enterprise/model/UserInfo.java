/*
 * Holds editable profile details, including posters and a password, and carries them between
 * Android components as a parcel. A copy constructor copies every field from another instance, and
 * setters change single fields. equals and hashCode use all fields except the password, comparing
 * each with null treated as a value of its own. The opt-in flag is a nullable Boolean, so it is
 * parcelled as a string to keep null apart from false.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsatec.go90.enterprise.util.ContextUtils;

public class UserInfo implements Parcelable {
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        public UserInfo createFromParcel(Parcel source) {
            // Reads in the order writeToParcel writes: five strings, the opt-in string, two
            // ImageData parcelables, then the password.
            UserInfo details = new UserInfo();
            details.email = source.readString();
            details.userName = source.readString();
            details.firstName = source.readString();
            details.lastName = source.readString();
            details.gender = source.readString();
            String promotions = source.readString();
            if (promotions != null) {
                // Boolean.valueOf returns true only for "true" in any case: "TRUE" gives true,
                // "yes" gives false, and a null string leaves the field null.
                details.optInPromotions = Boolean.valueOf(promotions);
            }
            details.profilePoster = (ImageData) source.readParcelable(ImageData.class.getClassLoader());
            details.backgroundPoster = (ImageData) source.readParcelable(ImageData.class.getClassLoader());
            details.password = source.readString();
            return details;
        }

        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
    private ImageData backgroundPoster;
    private String email;
    private String firstName;
    private String gender;
    private String lastName;
    private Boolean optInPromotions;
    private String password;
    private ImageData profilePoster;
    private String userName;

    /**
     * Leaves every field null, including optInPromotions, which then parcels as a null string.
     */
    public UserInfo() {
    }

    /**
     * The posters are shared rather than copied, since only the references returned by the getters
     * are assigned; a change inside an ImageData shows in both objects.
     */
    public UserInfo(UserInfo other) {
        this.email = other.getEmail();
        this.userName = other.getUserName();
        this.firstName = other.getFirstName();
        this.lastName = other.getLastName();
        this.gender = other.getGender();
        this.optInPromotions = other.getOptInPromotions();
        this.profilePoster = other.getProfilePoster();
        this.backgroundPoster = other.getBackgroundPoster();
        // The password is copied too, though equals ignores it.
        this.password = other.getPassword();
    }

    public String getEmail() {
        return this.email;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getGender() {
        return this.gender;
    }

    public Boolean getOptInPromotions() {
        return this.optInPromotions;
    }

    public ImageData getProfilePoster() {
        return this.profilePoster;
    }

    public ImageData getBackgroundPoster() {
        return this.backgroundPoster;
    }

    public void setEmail(String val) {
        this.email = val;
    }

    public void setUserName(String val) {
        this.userName = val;
    }

    public void setFirstName(String val) {
        this.firstName = val;
    }

    public void setLastName(String val) {
        this.lastName = val;
    }

    public void setGender(String val) {
        this.gender = val;
    }

    public void setOptInPromotions(Boolean val) {
        this.optInPromotions = val;
    }

    public void setProfilePoster(ImageData imageData) {
        this.profilePoster = imageData;
    }

    public void setBackgroundPoster(ImageData imageData) {
        this.backgroundPoster = imageData;
    }

    public String getFirstAndLastName() {
        // Delegates to ContextUtils, the same formatter User.Metadata uses for its names.
        return ContextUtils.formatFirstAndLastName(this.firstName, this.lastName);
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String val) {
        this.password = val;
    }

    // The password is not part of equality
    public boolean equals(Object o) {
        // Holds the result of the last comparison, which is made only after the early returns for
        // the seven fields before it.
        boolean equal = true;
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain UserInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserInfo userInfo = (UserInfo) o;
        // Each field follows the same rule: both null match, one null fails, otherwise equals
        // decides.
        if (this.email != null) {
            if (!this.email.equals(userInfo.email)) {
                return false;
            }
        } else if (userInfo.email != null) {
            return false;
        }
        if (this.userName != null) {
            if (!this.userName.equals(userInfo.userName)) {
                return false;
            }
        } else if (userInfo.userName != null) {
            return false;
        }
        if (this.firstName != null) {
            if (!this.firstName.equals(userInfo.firstName)) {
                return false;
            }
        } else if (userInfo.firstName != null) {
            return false;
        }
        if (this.lastName != null) {
            if (!this.lastName.equals(userInfo.lastName)) {
                return false;
            }
        } else if (userInfo.lastName != null) {
            return false;
        }
        if (this.gender != null) {
            if (!this.gender.equals(userInfo.gender)) {
                return false;
            }
        } else if (userInfo.gender != null) {
            return false;
        }
        if (this.optInPromotions != null) {
            if (!this.optInPromotions.equals(userInfo.optInPromotions)) {
                return false;
            }
        } else if (userInfo.optInPromotions != null) {
            return false;
        }
        // Both posters are compared with ImageData's equals, so poster equality depends on that
        // class.
        if (this.profilePoster != null) {
            if (!this.profilePoster.equals(userInfo.profilePoster)) {
                return false;
            }
        } else if (userInfo.profilePoster != null) {
            return false;
        }
        if (this.backgroundPoster != null) {
            equal = this.backgroundPoster.equals(userInfo.backgroundPoster);
        } else if (userInfo.backgroundPoster != null) {
            equal = false;
        }
        return equal;
    }

    public int hashCode() {
        int i = 0;
        // Folds the same eight fields as equals with the multiplier 31, null counting as 0;
        // leaving out the password keeps equal objects with equal hashes. With all fields null the
        // result is 0.
        int hashCode = (((((((((((((this.email != null ? this.email.hashCode() : 0) * 31) + (this.userName != null ? this.userName.hashCode() : 0)) * 31) + (this.firstName != null ? this.firstName.hashCode() : 0)) * 31) + (this.lastName != null ? this.lastName.hashCode() : 0)) * 31) + (this.gender != null ? this.gender.hashCode() : 0)) * 31) + (this.optInPromotions != null ? this.optInPromotions.hashCode() : 0)) * 31) + (this.profilePoster != null ? this.profilePoster.hashCode() : 0)) * 31;
        if (this.backgroundPoster != null) {
            i = this.backgroundPoster.hashCode();
        }
        return hashCode + i;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.email);
        dest.writeString(this.userName);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.gender);
        // Writes the Boolean as "true", "false" or a null string so CREATOR can restore all three
        // states.
        if (this.optInPromotions == null) {
            dest.writeString(null);
        } else {
            dest.writeString(this.optInPromotions.toString());
        }
        dest.writeParcelable(this.profilePoster, flags);
        dest.writeParcelable(this.backgroundPoster, flags);
        // The password goes into the parcel last, so CREATOR must read it last.
        dest.writeString(this.password);
    }
}
