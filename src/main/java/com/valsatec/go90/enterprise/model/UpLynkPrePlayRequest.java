/*
 * Builds a pre-play request body whose annotated fields Gson maps to JSON keys. The constructor
 * takes the profile id from the PlaybackTracker, keeps the query string as given, and builds an
 * AdInfo from the tracker's coordinates and the FeatureFlags. AdInfo adds the platform type and ad
 * id from the flags, a fixed preroll flag, and an optional debug block read from a new
 * DebugSettings.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.util.DebugSettings;
import com.valsatec.go90.enterprise.util.PlaybackTracker;
import com.valsatec.go90.enterprise.util.FeatureFlags;

public class UpLynkPrePlayRequest {
    private final AdInfo adInfo;
    private final String profileId;
    private final String queryParams;

    public UpLynkPrePlayRequest(PlaybackTracker playbackTracker, String queryParams, FeatureFlags featureFlags) {
        this.profileId = playbackTracker.getProfileId();
        this.queryParams = queryParams;
        this.adInfo = new AdInfo(playbackTracker.getLatLong(), featureFlags);
    }

    public static class AdInfo {
        @SerializedName("adId")
        private final String adId;
        @SerializedName("debug")
        private final Debug debug;
        @SerializedName("latlong")
        private final LatLong latLong;
        @SerializedName("platformType")
        private final String platformType;
        @SerializedName("preroll")
        private final boolean preRoll = true;

        public static class Debug {
            @SerializedName("address")
            private final String address;
            @SerializedName("paramValue")
            private final String paramValue;

            public Debug(String address, String paramValue) {
                this.address = address;
                this.paramValue = paramValue;
            }
        }

        public static class LatLong {
            @SerializedName("lat")
            private final double latitude;
            @SerializedName("long")
            private final double longitude;

            public LatLong(double latitude, double longitude) {
                this.latitude = latitude;
                this.longitude = longitude;
            }
        }

        public AdInfo(LatLong latLong, FeatureFlags featureFlags) {
            this.platformType = featureFlags.getPlatformType();
            this.latLong = latLong;
            // A null result leaves the debug field null, which Gson omits from the JSON under its
            // default settings.
            this.debug = createDebug();
            this.adId = featureFlags.getAdId();
        }

        // Debug info is only sent when at least one debug value is set
        private Debug createDebug() {
            DebugSettings debugSettings = new DebugSettings();
            String address = debugSettings.getAddress();
            String paramValue = debugSettings.getParamValue();
            // For example, a null address with a set paramValue gives a Debug whose address is
            // null, while both null gives no Debug at all.
            return (address == null && paramValue == null) ? null : new Debug(address, paramValue);
        }
    }
}
