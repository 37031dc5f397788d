/*
 * Receives a short URL from the JSON key shortURL, which Gson maps onto the shortUrl field.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

public class ShortUrlResponse {

    @SerializedName(value = "shortURL")
    private String shortUrl;

    public String getShortUrl() {
        return shortUrl;
    }

}
