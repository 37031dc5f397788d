/*
 * Answers device questions from Build constants, system services and two injected inputs: the
 * Application and the backend's Verizon eligibility preference. Nothing is cached in the object
 * itself, and each call queries the platform again, so results follow connectivity, SIM,
 * permission and rotation changes. A missing system service is treated as "no", "none" or null
 * rather than an error. Methods that read the line number check READ_PHONE_STATE at call time and
 * skip the read when it is not granted.
 */
package com.valsatec.go90.enterprise.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.VzwEligibility;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the app knows about the device it runs on: its kind (phone, tablet, TV), its ids, its
 * carrier and network.
 */
@Singleton
public class FeatureFlags {

    /**
     * Resuming live video at the viewer's own point rather than the live edge.
     */
    private static final boolean LIVE_RESUME_ENABLED = true;

    /**
     * Verizon Wireless home networks (MCC and MNC) as the SIM reports them.
     */
    private static final Set<String> VERIZON_NETWORKS = new HashSet<>(Arrays.asList(
            "310004", "310010", "310012", "310013", "310590", "310890", "310910",
            "311110", "311270", "311480"));

    /**
     * Whether the READ_PHONE_STATE permission was granted or denied at its last request.
     */
    public enum PermissionState {
        PERMISSION_GRANTED,
        PERMISSION_DENIED
    }

    private final Application application;
    private final ObjectPreference<VzwEligibility> vzwEligibilityPref;

    private PermissionState permissionState;
    private boolean phoneStateRationaleShown;

    @Inject
    public FeatureFlags(Application application, ObjectPreference<VzwEligibility> vzwEligibilityPref) {
        this.application = application;
        this.vzwEligibilityPref = vzwEligibilityPref;
    }

    /**
     * Returns a compile-time constant, so every caller gets the same answer for the whole build.
     */
    public static boolean isLiveResumeEnabled() {
        return LIVE_RESUME_ENABLED;
    }

    /**
     * Amazon's Fire TV models are named "AFT...".
     */
    public boolean isFireTv() {
        // Both conditions must hold; the null check on the model comes first so startsWith cannot
        // throw.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null
                && Build.MODEL.startsWith("AFT");
    }

    public boolean isTv() {
        UiModeManager uiModeManager =
                (UiModeManager) application.getSystemService(Context.UI_MODE_SERVICE);
        // A Fire TV counts as TV even if the UI mode reports otherwise, and a missing
        // UiModeManager leaves only the Fire TV check.
        return isFireTv() || (uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
    }

    public boolean isTablet() {
        return application.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Tablets show the series title in the toolbar; phones in the playback navigation bar.
     */
    public boolean isToolbarTitleEnabled() {
        return isTablet();
    }

    /**
     * TV screens draw the ad progress in the accent yellow, which reads better from a distance.
     */
    public boolean useDefaultAdProgressColor() {
        return !isTv();
    }

    /**
     * "Manufacturer Model", sent to the backend when signing in.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // Avoids repeating the maker, ignoring case: manufacturer "Maker" with model "Maker X1"
        // gives "Maker X1", and with model "X1" also gives "Maker X1". With no manufacturer the
        // model is returned as it is.
        if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
            return model;
        }
        // trim drops the space when the model is missing, so "Maker" alone is returned rather than
        // "Maker ".
        return (manufacturer + " " + model).trim();
    }

    /**
     * The ActivityInfo orientation that keeps the activity as it is shown now, reverse
     * orientations included.
     */
    public int getCurrentOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, rotation 0 or 90 keeps normal landscape and 180 or 270 keeps reverse
            // landscape. In portrait, 0 or 270 keeps normal portrait and 90 or 180 keeps reverse
            // portrait. Example: a landscape activity at ROTATION_270 gets
            // SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
            return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        return Settings.Secure.getString(application.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * The id sent with ad requests; this build has no advertising-id service, so it is the device
     * id.
     */
    public String getAdId() {
        return getDeviceId();
    }

    public String getPlatformType() {
        // TV is checked first, so a TV whose resources also mark it as a tablet still reports
        // "tv".
        if (isTv()) {
            return "tv";
        }
        return isTablet() ? "tablet" : "phone";
    }

    /**
     * A Verizon customer: the SIM belongs to Verizon's network, or the backend's eligibility
     * override is set and its cache period has not run out.
     */
    public boolean isVerizonUser() {
        TelephonyManager telephonyManager = telephony();
        if (telephonyManager != null) {
            String simOperator = telephonyManager.getSimOperator();
            // The SIM operator must equal one of the set's strings exactly; anything else falls
            // through to the backend's eligibility.
            if (simOperator != null && VERIZON_NETWORKS.contains(simOperator)) {
                return true;
            }
        }
        VzwEligibility eligibility = vzwEligibilityPref.get();
        // A null preference counts as not eligible.
        return eligibility != null && eligibility.isVerizonEligible();
    }

    /**
     * The backend marks Verizon stream-pass subscribers in the eligibility bitmask.
     */
    public boolean isStreamPass() {
        VzwEligibility eligibility = vzwEligibilityPref.get();
        return eligibility != null && eligibility.isStreamPassUser();
    }

    public String getCarrierName() {
        TelephonyManager telephonyManager = telephony();
        // The name of the network the device is registered on, which can differ from the SIM's
        // carrier.
        return telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
    }

    /**
     * A device without telephony (tablets, TVs) has no number to send.
     */
    public boolean isPhoneNumberRequired() {
        // True whenever the device declares the telephony feature, whether or not a SIM is
        // inserted.
        return application.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public void setPermissionState(PermissionState permissionState) {
        this.permissionState = permissionState;
    }

    public void setPhoneStateRationaleShown(boolean shown) {
        phoneStateRationaleShown = shown;
    }

    /**
     * Stores the line number when the device reports one; a device that reports none leaves the
     * stored number as it is.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public void loadPhoneNumber(ConfigPreference phoneNumberPref) {
        TelephonyManager telephonyManager = telephony();
        // Without READ_PHONE_STATE the line number is never read, so the call does nothing instead
        // of raising a SecurityException.
        if (telephonyManager != null && hasPhoneStatePermission()) {
            String number = telephonyManager.getLine1Number();
            if (!TextUtils.isEmpty(number)) {
                phoneNumberPref.set(number);
            }
        }
    }

    /**
     * Whether the user's phone number is known to the carrier, sent with the push registration.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public boolean isPhoneNumberKnown() {
        TelephonyManager telephonyManager = telephony();
        // Reads the device directly and ignores any number stored by loadPhoneNumber.
        return telephonyManager != null && hasPhoneStatePermission()
                && !TextUtils.isEmpty(telephonyManager.getLine1Number());
    }

    public boolean isConnected() {
        // Follows getNetworkType, so any active network that reports itself connected counts.
        return !"none".equals(getNetworkType());
    }

    /**
     * "wifi", "cellular", or "none" without a connection.
     */
    public String getNetworkType() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info =
                connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, Ethernet included, is reported as "cellular".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "cellular";
    }

    public String getVersionName() {
        try {
            return application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private boolean hasPhoneStatePermission() {
        // Checked on every call, since the user can revoke the permission at any time.
        return ContextCompat.checkSelfPermission(application, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Can be null on devices without the service; every caller checks for that before use.
     */
    private TelephonyManager telephony() {
        return (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
