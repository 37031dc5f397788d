/*
 * Request body that names an uploaded image as either the profile poster, with dimension name
 * "L13", or the background poster, with "L9".
 */
package com.valsatec.go90.enterprise.model;

public class ImageUpdateRequest {
    private String uploadedProfilePoster;
    private String dimensionName;
    private String uploadedBackgroundPoster;

    /**
     * Only one of the two poster fields is set; the other stays null.
     */
    public ImageUpdateRequest(String imageUri, boolean isProfile) {
        if (isProfile) {
            uploadedProfilePoster = imageUri;
            dimensionName = "L13";
        } else {
            uploadedBackgroundPoster = imageUri;
            dimensionName = "L9";
        }
    }
}
