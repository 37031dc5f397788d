/*
 * Request body carrying a latitude and longitude as floats, serialized under the JSON keys "lat"
 * and "long".
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

public class GeoAccessRequest {
    @SerializedName("lat")
    private float latitude;

    @SerializedName("long")
    private float longitude;

    public GeoAccessRequest(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
