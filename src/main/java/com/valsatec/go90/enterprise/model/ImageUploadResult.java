/*
 * Response body carrying the URI of an uploaded image, read from the JSON key "imageURI".
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

public class ImageUploadResult {
    @SerializedName("imageURI")
    private String imageUri;

    public String getImageUri() {
        return imageUri;
    }
}
