/*
 * Holds the measurement switch and reads the answers of the opt-out page. setEnabled combines the
 * user's switch with the server settings for the running build and writes the result to the
 * injected preference. handleUrl takes each link from the page and stores the opt-out choice in a
 * private shared preferences store. The two static members need no instance; setEnabled needs the
 * injected preference.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.net.Uri;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.model.NielsenSettings;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.Logger;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The Nielsen measurement opt-out page of the settings screen. The page answers in the web view
 * with a "nielsenappsdk://" link whose last part is 1 to opt out or 0 to opt back in; the choice
 * is kept for the measurement configuration. A "nielsen://" link (the page's close link) only
 * closes the page. Whether measurement runs at all is the advanced settings' Nielsen switch
 * combined with the server's Nielsen settings for this kind of build; the settings screen offers
 * the opt-out page while it runs.
 */
final class NielsenHelper {

    private static final String TAG = NielsenHelper.class.getSimpleName();

    private static final String MEASUREMENT_URL = "https://www.nielsen.com/digitalprivacy";
    private static final String SDK_SCHEME = "nielsenappsdk";
    private static final String CLOSE_SCHEME = "nielsen";
    private static final String STORE = "nielsen";
    private static final String KEY_OPTED_OUT = "optedOut";

    /**
     * Holds the combined result from setEnabled, not the raw switch position.
     */
    private final BooleanPreference measurementEnabled;

    @Inject
    NielsenHelper(@Named("nielsenEnabled") BooleanPreference measurementEnabled) {
        this.measurementEnabled = measurementEnabled;
    }

    /**
     * Stores whether measurement runs: only when the switch is on and the server's settings for
     * this build (debug or release, else the default) do not turn it off. Without server
     * settings the switch alone decides.
     */
    void setEnabled(boolean enabled, NielsenSettings settings) {
        // This stays null without settings, and also when neither the build's own type nor the
        // default type is set. Null counts as allowed. Example: switch on, release build, no
        // release type, default type disabled gives running false.
        NielsenSettings.BuildType buildType = null;
        if (settings != null) {
            buildType = ContextUtils.isDebugBuild() ? settings.getDebugType() : settings.getReleaseType();
            if (buildType == null) {
                buildType = settings.getDefaultType();
            }
        }
        // Example: switch on with a debug type that is disabled gives false. Switch off gives
        // false whatever the settings say.
        boolean running = enabled && (buildType == null || buildType.isEnabled());
        measurementEnabled.set(running);
        Logger.info(TAG, "Measurement " + (running ? "enabled" : "disabled"));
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
            // The choice is the last character of the raw string, not of the parsed Uri. Any
            // ending other than 1 or 0 stores nothing but still returns true, so the page ends
            // without changing the stored choice.
            String choice = url.substring(url.length() - 1);
            if ("1".equals(choice) || "0".equals(choice)) {
                boolean optedOut = "1".equals(choice);
                // apply writes to disk in the background, while the in-memory value changes at
                // once, so a read right after sees the new choice.
                Go90Application.getInstance().getSharedPreferences(STORE, Context.MODE_PRIVATE)
                        .edit().putBoolean(KEY_OPTED_OUT, optedOut).apply();
                Logger.info(TAG, "Measurement " + (optedOut ? "opted out" : "opted in"));
            }
            return true;
        }
        // Any other scheme, including the null scheme of a link without one, returns false and
        // leaves the link to the caller.
        return CLOSE_SCHEME.equalsIgnoreCase(scheme);
    }
}
