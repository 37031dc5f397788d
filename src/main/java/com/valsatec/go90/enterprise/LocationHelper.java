/*
 * Wraps the system LocationManager for one activity. The owner calls initialize first, forwards
 * onStart and onStop, and drives the settings flow with checkLocationSettings and startResolution.
 * The flags started, updatesRegistered and resolutionStarted tie these calls together. A callback
 * given to requestUpdates is registered with the GPS and network providers only while the activity
 * is started, and a return from the settings screen triggers a fresh check. Fixes arrive on the
 * main looper, are cached in lastReceived and are passed to the callback.
 */
package com.valsatec.go90.enterprise;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.valsatec.go90.enterprise.location.LocationCallback;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The location status flow of one activity, on the system LocationManager. checkLocationSettings
 * reports through LocationListener whether a location provider is on (ENABLED), can be turned
 * on by the user in the system location settings (NEED_APPROVAL, see startResolution), or does
 * not exist on this device (UNAVAILABLE). Updates asked for with requestUpdates are delivered
 * on the main thread while the activity is started.
 */
public class LocationHelper {

    private static final String TAG = LocationHelper.class.getSimpleName();

    /**
     * The request code of the location settings screen; the activity hands its result back by
     * checking the settings again.
     */
    public static final int REQUEST_CHECK_SETTINGS = 105;

    /**
     * One second between updates. With the 0f minimum distance in registerUpdates, each enabled
     * provider may report about once a second even when the device stands still.
     */
    private static final long UPDATE_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(1);

    /**
     * The providers that give a fix of their own. The passive provider only repeats theirs.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    public enum LocationStatus {
        ENABLED,
        NEED_APPROVAL,
        UNAVAILABLE
    }

    public interface LocationListener {
        void onLocationStatusChanged(LocationStatus status);
    }

    private final Activity activity;
    private final LocationListener listener;
    /**
     * Posting through this main-thread handler defers the listener call of checkLocationSettings
     * to a later turn of the main loop.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LocationManager locationManager;
    private LocationCallback callback;
    /**
     * The newest non-null fix from the update listener. It is kept across stopUpdates and
     * preferred by getLocation.
     */
    private Location lastReceived;
    private boolean started;
    /**
     * True once at least one provider was registered, so unregisterUpdates calls removeUpdates
     * only when there is something to remove, and a second registerUpdates does nothing.
     */
    private boolean updatesRegistered;
    /**
     * Set only after the settings activity was launched without error; onStart consumes it once.
     */
    private boolean resolutionStarted;

    private final android.location.LocationListener updateListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A null location still goes to the callback but never replaces the cached fix.
            if (location != null) {
                lastReceived = location;
            }
            if (callback != null) {
                callback.onLocationReceived(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationHelper(Activity activity, LocationListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void initialize() {
        // Until this runs locationManager is null, and hasProvider, isProviderEnabled,
        // registerUpdates and getLastLocation all behave as if no provider existed.
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Resumes the updates that onStop paused. Coming back from the location settings screen the
     * settings are checked again, because that screen answers RESULT_CANCELED even when the user
     * turned location on.
     */
    public void onStart() {
        started = true;
        // Updates resume only if a callback is still set, meaning requestUpdates ran and
        // stopUpdates did not.
        if (callback != null) {
            registerUpdates();
        }
        if (resolutionStarted) {
            resolutionStarted = false;
            // If the user comes back with location still off, no status is posted at all, so the
            // listener hears nothing new.
            if (isProviderEnabled()) {
                checkLocationSettings();
            }
        }
    }

    /**
     * Pauses the updates; the callback is kept for the next onStart.
     */
    public void onStop() {
        started = false;
        unregisterUpdates();
    }

    /**
     * The status is posted to the listener, so it arrives after the caller's current step.
     */
    public void checkLocationSettings() {
        final LocationStatus status;
        // The order matters. A device with neither the GPS nor the network provider is
        // UNAVAILABLE; otherwise any enabled one makes it ENABLED. Example: GPS present but off
        // and network on gives ENABLED; GPS present and off with no network provider gives
        // NEED_APPROVAL.
        if (!hasProvider()) {
            status = LocationStatus.UNAVAILABLE;
        } else if (isProviderEnabled()) {
            status = LocationStatus.ENABLED;
        } else {
            status = LocationStatus.NEED_APPROVAL;
        }
        Logger.debug(TAG, "Location settings: " + status);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The status is dropped if the activity began finishing before the post ran.
                if (!activity.isFinishing()) {
                    listener.onLocationStatusChanged(status);
                }
            }
        });
    }

    /**
     * Opens the system location settings for a result with REQUEST_CHECK_SETTINGS.
     *
     * @throws IntentSender.SendIntentException when no settings screen can be opened
     */
    public void startResolution() throws IntentSender.SendIntentException {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CHECK_SETTINGS);
            // Set after the launch call, so a failed launch leaves the flag clear and the next
            // onStart does not check again.
            resolutionStarted = true;
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException is wrapped in the checked SendIntentException that callers
            // already handle.
            throw new IntentSender.SendIntentException(e);
        }
    }

    /**
     * Whether a location can be read now: a provider is on and the app holds a location
     * permission.
     */
    public boolean isLocationEnabled() {
        return isProviderEnabled() && hasPermission();
    }

    /**
     * The newest fix known to the device, or null.
     *
     * @throws SecurityException without a location permission
     */
    public Location getLastLocation() {
        // Starts from the cached fix, then takes any enabled provider's last known fix with a
        // later timestamp. Example: cached time 1000, GPS 900 and network 1200 give the network
        // fix.
        Location best = lastReceived;
        if (locationManager != null) {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        return best;
    }

    /**
     * The fix received through requestUpdates, or else the newest one the device knows.
     *
     * @throws SecurityException without a location permission
     */
    public Location getLocation() {
        // Unlike getLastLocation, a cached fix wins here even when a provider holds a newer one.
        return lastReceived != null ? lastReceived : getLastLocation();
    }

    /**
     * Replaces any earlier callback. Updates flow while the activity is started.
     */
    public void requestUpdates(LocationCallback callback) {
        // There is one shared updateListener, so only the callback field decides who receives
        // fixes; unregistering first lets it be registered afresh.
        unregisterUpdates();
        this.callback = callback;
        // Before onStart, or after onStop, the callback is only stored, and registration waits for
        // onStart.
        if (started) {
            registerUpdates();
        }
    }

    public void stopUpdates() {
        unregisterUpdates();
        // Clearing the callback also keeps onStart from registering again.
        callback = null;
    }

    private void registerUpdates() {
        // Guarded so that repeated onStart and requestUpdates calls do not add the listener twice.
        if (updatesRegistered || locationManager == null) {
            return;
        }
        try {
            for (String provider : PROVIDERS) {
                // Only providers enabled right now are registered. A provider turned on later is
                // not picked up until updates are registered again.
                if (isEnabled(provider)) {
                    // Passing the main looper makes onLocationChanged run on the main thread, the
                    // same thread the status is posted to.
                    locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MILLIS, 0f, updateListener, Looper.getMainLooper());
                    updatesRegistered = true;
                }
            }
        } catch (SecurityException e) {
            Logger.error(TAG, "No permission for location updates", e);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "Location provider went away", e);
        }
    }

    private void unregisterUpdates() {
        if (updatesRegistered && locationManager != null) {
            locationManager.removeUpdates(updateListener);
        }
        // Cleared unconditionally so that a later registerUpdates starts over.
        updatesRegistered = false;
    }

    private boolean hasProvider() {
        if (locationManager == null) {
            return false;
        }
        List<String> providers = locationManager.getAllProviders();
        for (String provider : PROVIDERS) {
            // Either of the two providers is enough; the passive provider alone does not count.
            if (providers.contains(provider)) {
                return true;
            }
        }
        return false;
    }

    private boolean isProviderEnabled() {
        if (locationManager == null) {
            return false;
        }
        for (String provider : PROVIDERS) {
            if (isEnabled(provider)) {
                return true;
            }
        }
        return false;
    }

    private boolean isEnabled(String provider) {
        try {
            return locationManager.isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private boolean hasPermission() {
        // Either the fine or the coarse permission is enough; isLocationEnabled also needs an
        // enabled provider.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
