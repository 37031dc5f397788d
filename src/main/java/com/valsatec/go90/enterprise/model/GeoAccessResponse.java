/*
 * Response body carrying an access token and its "expires_in" value as a long, both filled by
 * Gson.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

public class GeoAccessResponse {
    @SerializedName("accessToken")
    private String accessToken;

    @SerializedName("expires_in")
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
