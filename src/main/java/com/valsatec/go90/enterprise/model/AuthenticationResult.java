/*
 * Gson fills refreshToken from the JSON key refresh_token. There is no setter, and the getter
 * returns null when the key is absent.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to an authentication request: the refresh token that a bootup exchanges for an access
 * token.
 */
public class AuthenticationResult {

    @SerializedName("refresh_token")
    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }
}
