package com.valsatec.go90.enterprise.service;

import android.app.IntentService;
import android.content.Intent;

import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.data.UserDataRepository;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.model.DeviceInfoRequest;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * This {@link IntentService} will subscribe Go90 for Enterprise to push notification messages.
 * <p>
 * It will request a new token from Google Play Services and send it to our servers so that we can
 * send push notifications via GCM.
 * <p>
 * The service will be triggered from {@link GcmInstanceIdListenerService}, and from the launcher
 * while the token has not been sent.
 */
public class GcmRegistrationIntentService extends IntentService {

    private static final String logTag = GcmRegistrationIntentService.class.getSimpleName();
    private static final String[] topics = {"global"};

    @Inject
    UserDataRepository deviceInfoApi;
    @Inject
    @Named("phoneNumber")
    ConfigPreference phoneNumberPref;
    @Inject
    @Named("gcmToken")
    ConfigPreference gcmTokenStore;
    @Inject
    @Named("gcmTokenSent")
    BooleanPreference tokenSentStore;
    @Inject
    FeatureFlags featureFlags;

    public GcmRegistrationIntentService() {
        super(logTag);
        Go90Application.getInstance().getComponent().inject(this);
    }

    /**
     * getToken blocks on the network, which is acceptable here because this runs on the
     * IntentService worker thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String senderId = "YOUR_GCM_SENDER_ID";
            InstanceID gcmInstance = InstanceID.getInstance(this);
            String token = gcmInstance.getToken(senderId, "GCM", null);
            Logger.warn(logTag, "GCM Registration Token received");

            // check to see if we have already sent the token to the server
            Boolean tokenSentToServer = tokenSentStore.get();
            // A null stored flag counts as not sent.
            if (Boolean.TRUE.equals(tokenSentToServer)) {
                String existingToken = gcmTokenStore.get();
                if (existingToken != null && existingToken.equals(token)) {
                    Logger.debug(logTag, "GCM token has already been sent, no need to resend");
                    return;
                } else {
                    // The flag is cleared before the new token is stored, so a failure after this
                    // point leaves it marked as not sent.
                    tokenSentStore.set(false);
                }
            }

            // store token
            gcmTokenStore.set(token);

            // Send token to the server to be used for subsequent pushes.
            sendTokenToServer(token);

            // Subscribe to topic channels
            subscribeToTopics(token);

        } catch (Exception e) {
            // Any failure, including an IOException from a subscription, clears the flag so the
            // next refresh resends even an unchanged token.
            Logger.warn(logTag, "Failed to complete token refresh", e);
            // If there is an error registering, do not set the token to be sent to the server
            tokenSentStore.set(false);
        }

        // Logged after failures as well.
        Logger.info(logTag, "GCM registration complete");
    }

    /**
     * Send the registration token to the server.
     *
     * @param token The new token.
     */
    private void sendTokenToServer(String token) {
        Logger.warn(logTag, "Sending GCM Registration Token to /deviceInfo call");
        String asid = phoneNumberPref.get();

        DeviceInfoRequest request = new DeviceInfoRequest(asid, token, featureFlags.isPhoneNumberKnown());
        deviceInfoApi.sendDeviceInfo(request).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                // The flag becomes true only when the request completes without a fault.
                if (task.isFaulted()) {
                    Logger.debug(logTag, "Error sending GCM token to server", task.getError());
                    tokenSentStore.set(false);
                } else {
                    tokenSentStore.set(true);
                }
                return null;
            }
        });
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the topics constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeToTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics) {
            // E.g. "global" becomes "/topics/global".
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

}
