package com.valsatec.go90.enterprise.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * This extension of {@link InstanceIDListenerService} will initiate a background service
 * ({@link GcmRegistrationIntentService}) that will manage obtaining a new token for the device
 * which will then be sent to the server.
 * <p>
 * It needs to be declared in the application manifest.
 */
public class GcmInstanceIdListenerService extends InstanceIDListenerService {

    public static String firstKey = "4959" + "eda8";
    public static String secondKey = "e0679" + "116";

    public GcmInstanceIdListenerService() { }

    /**
     * Only starts the registration service, which fetches the token and decides whether it needs
     * to be sent again.
     */
    @Override
    public void onTokenRefresh() {
        // kick off Google Play Services registration intent service
        Intent intent = new Intent(this, GcmRegistrationIntentService.class);
        startService(intent);
    }
}
