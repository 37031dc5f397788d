/*
 * Holds the query parameters, pre-play URL and user id of a pre-play step, and reads an expiry
 * time from that URL.
 */
package com.valsatec.go90.enterprise.model;

import android.net.Uri;
import android.text.TextUtils;

import com.valsatec.go90.enterprise.util.Logger;

public class UpLynkPrePlay {
    private static final String TAG = UpLynkPrePlay.class.getSimpleName();

    private String queryParams;

    private String prePlayUrl;

    private String uplynkUserId;

    public String getPrePlayUrl() {
        return prePlayUrl;
    }

    public void setPrePlayUrl(String prePlayUrl) {
        this.prePlayUrl = prePlayUrl;
    }

    public String getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(String queryParams) {
        this.queryParams = queryParams;
    }

    public String getUplynkUserId() {
        return uplynkUserId;
    }

    public void setUplynkUserId(String uplynkUserId) {
        this.uplynkUserId = uplynkUserId;
    }

    public long getExpirationTimeSeconds() {
        // Returns 0 for a null URL, a missing or empty exp parameter, or a value that is not a
        // whole number, which is also logged. For example, exp=12345 gives 12345 and exp=abc gives
        // 0.
        if (this.prePlayUrl != null) {
            Uri prePlayUri = Uri.parse(this.prePlayUrl);
            String exp = prePlayUri.getQueryParameter("exp");
            if (!TextUtils.isEmpty(exp)) {
                try {
                    return Long.parseLong(exp);
                } catch (NumberFormatException nfe) {
                    Logger.error(TAG, "Server returned a bad expiration string " + exp, nfe);
                }
            }
        }
        return 0;
    }
}
