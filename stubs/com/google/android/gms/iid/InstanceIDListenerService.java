/*
 * Stand-in for Google Play services' com.google.android.gms.iid.InstanceIDListenerService (Play
 * services are not served here). A started service that calls onTokenRefresh when it receives the
 * instance id action, i.e. when this install's tokens have to be fetched again.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    /** The action the manifest's intent filter declares for token refreshes. */
    private static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

    /** Tokens must be fetched again and sent to the app server. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
