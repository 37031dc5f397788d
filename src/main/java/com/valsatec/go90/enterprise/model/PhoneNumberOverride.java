/*
 * Holds an optional phone number with an enabled flag, and counts it as on only when a number is
 * present.
 */
package com.valsatec.go90.enterprise.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PhoneNumberOverride {

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("enabled")
    private boolean enabled;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Checks the number again because Gson can set enabled to true while "phoneNumber" is missing
     * or empty.
     */
    public boolean isEnabled() {
        return enabled && !TextUtils.isEmpty(phoneNumber);
    }

    public void set(boolean enabled, String phoneNumber) {
        this.enabled = enabled && !TextUtils.isEmpty(phoneNumber);
        this.phoneNumber = phoneNumber;
    }
}
