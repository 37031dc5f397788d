/*
 * Bootup request body with a refresh token (key refresh_token), time zone, country code, carrier,
 * device ID, phone number, an optional location and a first-use flag. Annotations set the JSON
 * keys for the token and for the nested coordinates.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

public class BootupRequest {

    @SerializedName("refresh_token")
    private String refreshToken;

    private String timeZone;

    private String countryCode;

    private String carrier;

    private String deviceId;

    private String phoneNumber;

    private Location location;

    private boolean firstUse;

    /**
     * Boxed Float parameters let callers pass null for unknown coordinates.
     */
    public BootupRequest(String refreshToken, String timeZone, String countryCode,
                         String carrier, String deviceId, String phoneNumber, Float latitude, Float longitude, boolean firstUse) {
        this.refreshToken = refreshToken;
        this.timeZone = timeZone;
        this.countryCode = countryCode;
        this.carrier = carrier;
        this.deviceId = deviceId;
        this.phoneNumber = phoneNumber;
        // A location is sent only when both coordinates are given; if either one is null the field
        // stays null.
        if (latitude != null && longitude != null) {
            this.location = new Location(latitude, longitude);
        }
        this.firstUse = firstUse;
    }

    /**
     * Mutable latitude and longitude pair, serialized under keys lat and long.
     */
    public static class Location {

        @SerializedName("lat")
        private float latitude;

        @SerializedName("long")
        private float longitude;

        public Location(float latitude, float longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public float getLatitude() {
            return latitude;
        }

        public void setLatitude(float latitude) {
            this.latitude = latitude;
        }

        public float getLongitude() {
            return longitude;
        }

        public void setLongitude(float longitude) {
            this.longitude = longitude;
        }
    }
}
