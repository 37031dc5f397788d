package com.valsatec.go90.enterprise.model;

import android.text.TextUtils;

import com.google.gson.a.c_2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Sign-up request model. Email and password are not stored as top-level fields. They go only into
 * the nested Credentials.
 */
public class SignUpInfo {
    /**
     * Locale.US keeps the digits ASCII whatever the device locale is. For example, 5 March 1990 is
     * formatted as "1990-03-05".
     */
    private static final SimpleDateFormat DATE_OF_BIRTH_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @c_2(a = "optInPromotions")
    private boolean mOptInPromotions;
    @c_2(a = "deviceId")
    private String mDeviceId;
    @c_2(a = "userName")
    private String mUserName;
    @c_2(a = "gender")
    private String mGender;
    @c_2(a = "dob")
    private String mDateOfBirth;
    @c_2(a = "phoneNumber")
    private String mPhoneNumber;
    @c_2(a = "access_token")
    private String mAccessToken;
    @c_2(a = "credentials")
    private Credentials mCredentials;

    /**
     * dob must be non-null because it is dereferenced right away. The other arguments are stored
     * as given, including null.
     */
    public SignUpInfo(boolean optInPromotions, String deviceId, String email, String password, String userName, String gender, Calendar dob, String phoneNumber, String accessToken, String facebookAccessToken) {
        this.mOptInPromotions = optInPromotions;
        this.mDeviceId = deviceId;
        this.mUserName = userName;
        this.mGender = gender;
        // Only the date part is kept, so any time of day in dob is dropped.
        this.mDateOfBirth = DATE_OF_BIRTH_FORMAT.format(dob.getTime());
        this.mPhoneNumber = phoneNumber;
        this.mAccessToken = accessToken;

        this.mCredentials = new Credentials(email, password, facebookAccessToken);
    }

    /**
     * Holds exactly one login method. Either emailPasswordCredentials or facebookCredentials is
     * set, and the other stays null.
     */
    public class Credentials {
        @c_2(a = "emailPassword")
        EmailPasswordCredentials emailPasswordCredentials;

        @c_2(a = "facebook")
        FacebookCredentials facebookCredentials;

        public EmailPasswordCredentials getEmailPasswordCredentials() {
            return emailPasswordCredentials;
        }

        public FacebookCredentials getFacebookCredentials() {
            return facebookCredentials;
        }

        public Credentials(String email, String password, String facebookAccessToken) {
            // A null or empty facebookAccessToken selects email/password.
            if (TextUtils.isEmpty(facebookAccessToken)) {
                emailPasswordCredentials = new EmailPasswordCredentials(email, password);
            } else {
                // With a token present, the email is not kept anywhere. The password is still sent
                // alongside the token.
                facebookCredentials = new FacebookCredentials(facebookAccessToken, password);
            }
        }

        public class EmailPasswordCredentials {
            @c_2(a = "email")
            private String email;
            @c_2(a = "password")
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

        public class FacebookCredentials {
            @c_2(a = "token")
            private String facebookAccessToken;

            @c_2(a = "password")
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
