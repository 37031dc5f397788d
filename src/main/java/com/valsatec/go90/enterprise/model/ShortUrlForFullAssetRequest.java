/*
 * Carries one profile id, set at construction, in a package-private field.
 */
package com.valsatec.go90.enterprise.model;

public class ShortUrlForFullAssetRequest {

    String profileId;

    public ShortUrlForFullAssetRequest(String id) {
        profileId = id;
    }

}
