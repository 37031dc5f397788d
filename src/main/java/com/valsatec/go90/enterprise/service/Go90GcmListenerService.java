package com.valsatec.go90.enterprise.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.DeepLinkActivity;
import com.valsatec.go90.enterprise.activity.RailListActivity;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.Random;

/**
 * This service is responsible for receiving push notification messages sent by Go90 for Enterprise.
 * <p>
 * GCM will forward a push to this service which will then extract and display a notification
 * using the Android Notification Manager.
 */
public class Go90GcmListenerService extends GcmListenerService {

    private static final String logTag = Go90GcmListenerService.class.getSimpleName();

    private Random random = new Random();

    /**
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A missing or empty payload posts no notification.
        if (data == null || data.isEmpty()) {
            Logger.warn(logTag, "Received a message from " + from + " that had no contents.");
            return;
        }

        // get defaults in-case they are not provided in the payload
        String title = getString(getApplicationInfo().labelRes);
        String message = null;
        String url = null;
        String deepLink = null;
        boolean vibrate = true;
        int favoritesCount = -1;

        // check if user configured values in the message
        if (data.containsKey("title")) {
            title = data.getString("title");
        }
        // TODO: Is alert ok to use? Is there a more generic field?
        if (data.containsKey("alert")) {
            message = data.getString("alert");
        }
        if (data.containsKey("u")) {
            url = data.getString("u");
        }
        if (data.containsKey("d")) {
            deepLink = data.getString("d");
        }
        if (data.containsKey("vibrate")) {
            // When the key is present, any value other than "true" (case ignored) turns vibration
            // off. Without the key, vibration stays on.
            vibrate = Boolean.parseBoolean(data.getString("vibrate", "false"));
        }
        if (data.containsKey("favorite_count")) {
            // A non-numeric value throws NumberFormatException here, and nothing in this method
            // catches it.
            favoritesCount = Integer.parseInt(data.getString("favorite_count", "-1"));
        }

        // Precedence: favorites (a count plus a deep link), then deep link, then URL, then home. A
        // count of -1 sent explicitly behaves as if it were absent, and a count without a deep
        // link is ignored.
        if (favoritesCount != -1 && !TextUtils.isEmpty(deepLink)) {
            showFavoritesNotification(title, message, vibrate, favoritesCount, deepLink);
        } else if (!TextUtils.isEmpty(deepLink)) {
            showDeepLinkNotification(title, message, vibrate, deepLink);
        }
        else if (!TextUtils.isEmpty(url)) {
            showUrlNotification(title, message, vibrate, url);
        } else {
            showHomeNotification(title, message, vibrate);
        }
    }

    /**
     * Present the user with a web page viewer in response to a push notification, if a URL value
     * was provided in the payload of the push notification.
     * <p>
     * The user will be taken to the browser for viewing the web page.
     * @param title The notification's title, which will be displayed in the status bar.
     * @param message The notification's body that will be displayed in the status bar.
     * @param vibrate Includes the vibrate flag if true.
     * @param url Website URL that will be loaded in the user's browser.
     */
    private void showUrlNotification(String title, String message, boolean vibrate, String url) {
        int id = nextNotificationId();

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        postNotification(id, title, message, vibrate, pendingIntent);
    }

    /**
     * Present the user with a deep link to specific content in the app upon receiving a push notification.
     * Only used if a deep link was provided in the payload.
     * <p>
     * The deep link will be used through {@link DeepLinkActivity} which handles deep linking
     * and direct to appropriate screen.
     * @param title The notification's title, which will be displayed in the status bar.
     * @param message The notification's body that will be displayed in the status bar.
     * @param vibrate Includes the vibrate flag if true.
     * @param deepLink The deep link that will be sent to {@link DeepLinkActivity}.
     */
    private void showDeepLinkNotification(String title, String message, boolean vibrate, String deepLink) {
        int notificationId = nextNotificationId();
        PendingIntent pendingIntent = buildDeepLinkIntent(notificationId, deepLink);
        postNotification(notificationId, title, message, vibrate, pendingIntent);
    }

    private void showFavoritesNotification(String title, String message, boolean vibrate, int favoritesCounts, String deepLink) {
        Logger.info(logTag, "Push Notification favorites-count recieved : "+favoritesCounts);
        // Favorites always use id 99999, so a new one replaces the previous one. The old one is
        // cancelled before reposting.
        NotificationManagerCompat.from(this).cancel(99999);
        PendingIntent pendingIntent = buildDeepLinkIntent(99999, deepLink);
        postNotification(99999, title, message, vibrate, pendingIntent);
    }

    private PendingIntent buildDeepLinkIntent(int notificationId, String deepLink) {
        if (!deepLink.startsWith("go90://?")) {
            deepLink = "go90://?" + deepLink;
        }
        deepLink += "&type=notification";
        Intent intent = DeepLinkActivity.createIntent(this, deepLink, false);
        // Only dest=favorites passes true to createIntent.
        if ("favorites".equals(Uri.parse(deepLink).getQueryParameter("dest"))) {
            intent = DeepLinkActivity.createIntent(this, deepLink, true);
        }
        // Using the notification id as the request code keeps each notification's PendingIntent
        // distinct. FLAG_ONE_SHOT lets each one fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
        Logger.warn(logTag, "Received deep link: " + deepLink);
        return pendingIntent;
    }

    /**
     * Present the user with the app home sreen upon receiving a push notification.
     * @param title The notification's title, which will be displayed in the status bar.
     * @param message The notification's body that will be displayed in the status bar.
     * @param vibrate  Includes the vibrate flag if true.
     */
    private void showHomeNotification(String title, String message, boolean vibrate) {
        int id = nextNotificationId();

        // launch RailListActivity
        Intent intent = new Intent(this, RailListActivity.class);
        // mark that the launch came from a notification
        intent.putExtra("notificationWithNoUrl", true);
        // These extras tell RailListActivity the launch came from a push without a URL.
        intent.putExtra("title","home");

        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_ONE_SHOT);

        postNotification(id, title, message, vibrate, pendingIntent);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param title The notification's title, which will be displayed in the status bar.
     * @param message The notification's body that will be displayed in the status bar.
     * @param vibrate Includes the vibrate flag if true.
     */
    private void postNotification(int id, String title, String message, boolean vibrate,
                                  PendingIntent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
            .setContentIntent(intent)
            .setContentTitle(title)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
            .setContentText(message)
            .setSmallIcon(R.drawable.ic_notification)
            .setTicker(message);

        //Setting Large Icon
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.go90_app_icon);
        builder.setLargeIcon(largeIconBitmap);


        // When vibrate is false, no defaults are set, so there is no default sound, vibration or
        // lights.
        if (vibrate) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        }

        // auto-dismiss notification
        builder.setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(id, builder.build());
    }

    private int nextNotificationId() {
        // generate a new notification ID
        int id = random.nextInt();

        // verify that ID does not collide with another notification ID that we use
        while (id == 99999) {
            id = random.nextInt();
        }

        return id;
    }
}
