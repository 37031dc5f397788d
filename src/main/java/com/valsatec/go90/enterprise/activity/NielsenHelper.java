package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.net.Uri;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.util.Logger;

/**
 * The Nielsen measurement opt-out page of the settings screen. The page answers in the web view
 * with a "nielsenappsdk://" link whose last part is 1 to opt out or 0 to opt back in; the choice
 * is kept for the measurement configuration. A "nielsen://" link (the page's close link) only
 * closes the page.
 */
final class NielsenHelper {

    private static final String TAG = NielsenHelper.class.getSimpleName();

    private static final String MEASUREMENT_URL = "https://www.nielsen.com/digitalprivacy";
    private static final String SDK_SCHEME = "nielsenappsdk";
    private static final String CLOSE_SCHEME = "nielsen";
    private static final String STORE = "nielsen";
    private static final String KEY_OPTED_OUT = "optedOut";

    private NielsenHelper() {
    }

    static String getMeasurementUrl() {
        return MEASUREMENT_URL;
    }

    /**
     * True when the link is Nielsen's answer, which ends the page.
     */
    static boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (SDK_SCHEME.equalsIgnoreCase(scheme)) {
            String choice = url.substring(url.length() - 1);
            if ("1".equals(choice) || "0".equals(choice)) {
                boolean optedOut = "1".equals(choice);
                Go90Application.getInstance().getSharedPreferences(STORE, Context.MODE_PRIVATE)
                        .edit().putBoolean(KEY_OPTED_OUT, optedOut).apply();
                Logger.info(TAG, "Measurement " + (optedOut ? "opted out" : "opted in"));
            }
            return true;
        }
        return CLOSE_SCHEME.equalsIgnoreCase(scheme);
    }
}
