/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GcmListenerService (Play services
 * are not served here). A started service that takes a GCM message intent
 * (com.google.android.c2dm.intent.RECEIVE, the sender in the "from" extra, the payload in the other
 * extras) and hands it to onMessageReceived on a worker thread, as the real service does.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmListenerService extends Service {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * A message arrived.
     *
     * @param from the sender id, or "/topics/..." for a topic message
     * @param data the message payload as key/value pairs
     */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        final String messageType = data.getString("message_type");
        final String from = data.getString("from");
        // The payload the app sees has no transport keys.
        data.remove("from");
        data.remove("message_type");
        for (String key : new ArrayList<>(data.keySet())) {
            if (key.startsWith("google.")) {
                data.remove(key);
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Other types are dropped here, whereas the SDK hands them to onDeletedMessages,
                // onMessageSent and onSendError.
                try {
                    // Only plain messages reach the app; deleted-message and send events do not.
                    if (messageType == null || "gcm".equals(messageType)) {
                        onMessageReceived(from, data);
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
