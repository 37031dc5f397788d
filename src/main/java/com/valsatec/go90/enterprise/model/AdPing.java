/*
 * Gson model of an ad ping reply: the end of the current break, the next time from key next_time,
 * and the ads, mapped by field name.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

public class AdPing {

    @SerializedName("currentBreakEnd")
    private float currentBreakEnd;

    @SerializedName("next_time")
    private float nextTime;

    private UpLynkPlay.Ads ads;

    public UpLynkPlay.Ads getAds() {
        return ads;
    }

    public float getNextTime() {
        return nextTime;
    }

    public float getCurrentBreakEnd() {
        return currentBreakEnd;
    }
}
