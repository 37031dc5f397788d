/*
 * Reads the sign-up reply that Gson fills from JSON: a refresh token, a count and a list of user
 * names, any of which may be absent.
 */
package com.valsatec.go90.enterprise.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SignUpResponse {
    @SerializedName("refresh_token")
    private String mRefreshToken;
    @SerializedName("size")
    private int mSize;
    @SerializedName("userNames")
    private ArrayList<String> mUserNames;

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public int getSize() {
        return mSize;
    }

    public ArrayList<String> getUserNames() {
        return mUserNames;
    }

    /**
     * True only for a non-null, non-empty token; both null and "" count as missing.
     */
    public boolean hasRefreshToken() {
        return !TextUtils.isEmpty(mRefreshToken);
    }

    public boolean hasUserNames() {
        return mUserNames != null && !mUserNames.isEmpty();
    }
}
