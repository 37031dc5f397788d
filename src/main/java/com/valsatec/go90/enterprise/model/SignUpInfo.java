/*
 * Holds the sign-up request body that Gson turns into JSON, with each field's JSON key given by
 * its @SerializedName. The constructor formats the birth date as text and hands email, password
 * and facebookAccessToken to a nested Credentials object, which keeps only one login kind. The
 * getters just return what the constructor stored, and nothing changes after construction.
 */
package com.valsatec.go90.enterprise.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SignUpInfo {
    /**
     * Formats dates as four-digit year, month and day, with the US locale so the digits stay
     * ASCII; for example a Calendar set to 5 March 1990 yields "1990-03-05".
     */
    private static final SimpleDateFormat DATE_OF_BIRTH_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @SerializedName("optInPromotions")
    private boolean mOptInPromotions;
    @SerializedName("deviceId")
    private String mDeviceId;
    @SerializedName("userName")
    private String mUserName;
    @SerializedName("gender")
    private String mGender;
    @SerializedName("dob")
    private String mDateOfBirth;
    @SerializedName("phoneNumber")
    private String mPhoneNumber;
    @SerializedName("access_token")
    private String mAccessToken;
    @SerializedName("credentials")
    private Credentials mCredentials;

    /**
     * Email and password are not kept as top-level fields; they reach the JSON only through
     * mCredentials. dob must be non-null, since its time is read right away.
     */
    public SignUpInfo(boolean optInPromotions, String deviceId, String email, String password, String userName, String gender, Calendar dob, String phoneNumber, String accessToken, String facebookAccessToken) {
        this.mOptInPromotions = optInPromotions;
        this.mDeviceId = deviceId;
        this.mUserName = userName;
        this.mGender = gender;
        this.mDateOfBirth = DATE_OF_BIRTH_FORMAT.format(dob.getTime());
        this.mPhoneNumber = phoneNumber;
        this.mAccessToken = accessToken;

        this.mCredentials = new Credentials(email, password, facebookAccessToken);
    }

    /**
     * Wraps one of two login shapes under the "credentials" key; under Gson's default of skipping
     * nulls, the field left null is absent from the JSON.
     */
    public class Credentials {
        @SerializedName("emailPassword")
        EmailPasswordCredentials emailPasswordCredentials;

        @SerializedName("facebook")
        FacebookCredentials facebookCredentials;

        public EmailPasswordCredentials getEmailPasswordCredentials() {
            return emailPasswordCredentials;
        }

        public FacebookCredentials getFacebookCredentials() {
            return facebookCredentials;
        }

        public Credentials(String email, String password, String facebookAccessToken) {
            // An empty or null facebookAccessToken picks email and password. Any other value picks
            // the token, keeps the password with it and drops the email, so exactly one of the two
            // fields is set.
            if (TextUtils.isEmpty(facebookAccessToken)) {
                emailPasswordCredentials = new EmailPasswordCredentials(email, password);
            } else {
                facebookCredentials = new FacebookCredentials(facebookAccessToken, password);
            }
        }

        public class EmailPasswordCredentials {
            @SerializedName("email")
            private String email;
            @SerializedName("password")
            private String password;

            public EmailPasswordCredentials(String email, String password) {
                this.email = email;
                this.password = password;
            }

            public String getEmail() {
                return email;
            }

            public String getPassword() {
                return password;
            }
        }

        /**
         * Sends the token under "token" next to the same password that was passed to Credentials.
         */
        public class FacebookCredentials {
            @SerializedName("token")
            private String facebookAccessToken;

            @SerializedName("password")
            private String password;

            public FacebookCredentials(String facebookAccessToken, String password) {
                this.facebookAccessToken = facebookAccessToken;
                this.password = password;
            }

            public String getFacebookAccessToken() {
                return facebookAccessToken;
            }

            public String getPassword() {
                return password;
            }
        }
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDateOfBirth() {
        return mDateOfBirth;
    }

    public String getGender() {
        return mGender;
    }

    public String getUserName() {
        return mUserName;
    }

    public boolean optInPromotions() {
        return mOptInPromotions;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public Credentials getCredentials() {
        return mCredentials;
    }
}
