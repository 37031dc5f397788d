/*
 * Builds thumbnail image URLs for playback positions from Gson fields: a slice duration in
 * seconds, a slice count, a base prefix and several thumb sizes. Each URL joins the base prefix,
 * the prefix of the tallest thumb, and the slice number as eight uppercase hex digits, followed by
 * .jpg. The tallest thumb and the time-to-URL map are each computed once, on first use, and then
 * cached.
 */
package com.valsatec.go90.enterprise.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AssetInfo {

    @SerializedName("slice_dur")
    private double sliceDurationSeconds;

    @SerializedName("max_slice")
    private int maxSlice;

    @SerializedName("thumb_prefix")
    private String thumbPrefix;

    @SerializedName("thumbs")
    private List<Thumb> thumbs;

    /**
     * Filled together with the two size fields by getLargestThumbPrefix; the sizes read 0 until a
     * URL has been built.
     */
    private String largestThumbPrefix;

    private int largestThumbWidthPx;

    private int largestThumbHeightPx;

    private HashMap<Double, String> imageUrls;

    public List<Thumb> getThumbs() {
        return thumbs == null ? Collections.<Thumb>emptyList() : thumbs;
    }

    public String getThumbUrlForTime(double timeMillis) {
        return TextUtils.isEmpty(thumbPrefix) ? "" :
               new StringBuilder(thumbPrefix)
               .append(getLargestThumbPrefix())
               .append(getSliceNumber(timeMillis))
               .append(".jpg")
               .toString();
    }

    public int getLargestThumbWidthPx() {
        return largestThumbWidthPx;
    }

    public int getLargestThumbHeightPx() {
        return largestThumbHeightPx;
    }

    public HashMap<Double, String> getThumbnailUrlTimeMap() {
        if (imageUrls == null) {
            imageUrls = new HashMap<>(maxSlice);
            for (int i = 0; i < maxSlice; i++) {
                // The key is the slice start in ms, e.g. 2.0 s slices give 6000.0 for i = 3.
                double millis = sliceDurationSeconds * i * 1000;
                imageUrls.put(millis, getThumbUrlForTime(millis));
            }
        }

        return imageUrls;
    }

    private String getLargestThumbPrefix() {
        if (largestThumbPrefix == null) {
            Thumb largest = null;
            for (Thumb thumb : getThumbs()) {
                // Only a strictly taller thumb replaces the current pick, so the first of several
                // equal heights wins.
                largest = largest == null || thumb.height > largest.height ? thumb : largest;
            }
            if (largest != null) {
                largestThumbPrefix = largest.prefix;
                largestThumbWidthPx = largest.width;
                largestThumbHeightPx = largest.height;
            }
        }
        return largestThumbPrefix;
    }

    private String getSliceNumber(double timeMillis) {
        // Rounds up, e.g. 6500 ms with 2.0 s slices gives 3.25 and so slice 4.
        double sliceNum = Math.ceil(timeMillis / 1000.0 / sliceDurationSeconds);
        String hex = Integer.toHexString((int) sliceNum).replace("0x", "").toUpperCase();
        // Left-pads to eight digits: slice 26 is hex 1A, giving 0000001A.
        return ("00000000".concat(hex)).substring(hex.length());
    }

    public static class Thumb {

        @SerializedName("height")
        int height;

        @SerializedName("prefix")
        String prefix;

        @SerializedName("width")
        int width;
    }
}
