/*
 * Holds an upload URL, access token and expiry date.
 */
package com.valsatec.go90.enterprise.model;

import java.util.Date;

public class UploadToken {
    private String accessToken;
    private Date expiry;
    private String url;

    public String getUrl() {
        return this.url;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public Date getExpiry() {
        return this.expiry;
    }

    public boolean isValid() {
        // A missing expiry counts as invalid, and an expiry equal to now is already invalid
        // because compareTo must be positive.
        return this.expiry != null && this.expiry.compareTo(new Date()) > 0;
    }
}
