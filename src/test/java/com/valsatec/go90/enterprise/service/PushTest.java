/*
 * Drives push handling through Go90GcmListenerService: a received message must post one
 * notification, and its content intent must open either a go90 deep link or the home rails.
 * Robolectric shadows of NotificationManager and of the application expose the posted
 * notifications and the activities started. The last test opens a series link through
 * DeepLinkActivity and follows the started activities to SeriesActivity.
 */
package com.valsatec.go90.enterprise.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.DeepLinkActivity;
import com.valsatec.go90.enterprise.activity.RailListActivity;
import com.valsatec.go90.enterprise.activity.SeriesActivity;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static com.valsatec.go90.enterprise.AppTestSupport.launch;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 18 and 19: a pushed deep link becomes a notification, and the link opens its screen; a
 * push without a link opens the home rails.
 */
public class PushTest extends ServerTest {

    /**
     * The action that the push intents carry; the manifest query below shows that exactly one
     * service handles it.
     */
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String SERIES_ID = "series-night-shift";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Go90Application.getInstance();
    }

    @Test
    public void pushedDeepLinkShowsANotificationThatOpensIt() throws Exception {
        // "title" and "alert" become the notification's title and text. "d" carries the link's
        // query, so dest and id reappear in the opened URI.
        Intent push = new Intent(RECEIVE).setPackage(app.getPackageName())
                .putExtra("from", "1234567890")
                .putExtra("google.message_id", "0:1")
                .putExtra("title", "Night Shift")
                .putExtra("alert", "A new episode is out")
                .putExtra("d", "dest=series&id=" + SERIES_ID);
        // The test resolves the service through the package manager rather than naming it, so the
        // manifest declaration itself is checked.
        List<ResolveInfo> receivers = app.getPackageManager().queryIntentServices(push, 0);
        assertEquals(1, receivers.size());
        assertEquals(Go90GcmListenerService.class.getName(), receivers.get(0).serviceInfo.name);

        // The service is built and started directly with start id 1; Robolectric does not deliver
        // the push by itself.
        Robolectric.buildService(Go90GcmListenerService.class, push).create().startCommand(0, 1);

        NotificationManager notifications =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the test polls until exactly one exists.
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Night Shift", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new episode is out", notification.extras.getString(Notification.EXTRA_TEXT));

        // The intent saved in the content PendingIntent targets DeepLinkActivity. Its go90 URI
        // keeps dest and id from "d" and adds type=notification.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DeepLinkActivity.class.getName(), open.getComponent().getClassName());
        Uri link = open.getData();
        assertEquals("go90", link.getScheme());
        assertEquals("series", link.getQueryParameter("dest"));
        assertEquals(SERIES_ID, link.getQueryParameter("id"));
        assertEquals("notification", link.getQueryParameter("type"));
    }

    /** A cold start: the link is opened before the app has a session. */
    @Test
    public void pushWithoutALinkOpensTheHomeRails() throws Exception {
        // This push has no "d" extra, so its content intent targets RailListActivity directly.
        launch();
        Intent push = new Intent(RECEIVE).setPackage(app.getPackageName())
                .putExtra("from", "1234567890")
                .putExtra("google.message_id", "0:2")
                .putExtra("title", "Tonight")
                .putExtra("alert", "New on the home screen");
        Robolectric.buildService(Go90GcmListenerService.class, push).create().startCommand(0, 1);

        NotificationManager notifications =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(RailListActivity.class.getName(), open.getComponent().getClassName());

        // The activity is built from the notification's own intent. The wait covers more than one
        // rail loaded and at least one laid out, because the first child is read next.
        RailListActivity activity = Robolectric.buildActivity(RailListActivity.class, open).setup().get();
        RecyclerView rails = activity.findViewById(R.id.recyclerView);
        waitFor(() -> rails.getAdapter().getItemCount() > 1 && rails.getChildCount() > 0);
        TextView firstRailTitle = rails.getChildAt(0).findViewById(R.id.tvCarouselRailTitle);
        assertEquals("Featured", firstRailTitle.getText().toString());
    }

    @Test
    public void seriesLinkOpensTheSeriesPage() throws Exception {
        // The link follows the go90 scheme that notifications produce.
        Intent intent = DeepLinkActivity.createIntent(app, "go90://?dest=series&id=" + SERIES_ID, false);
        Robolectric.buildActivity(DeepLinkActivity.class, intent).setup();

        // A one-element array because the lambda can only capture effectively final locals. The
        // loop drains the started activities until SeriesActivity appears and skips any others.
        Intent[] series = new Intent[1];
        waitFor(() -> {
            Intent started;
            while (series[0] == null && (started = shadowOf(app).getNextStartedActivity()) != null) {
                if (SeriesActivity.class.getName().equals(started.getComponent().getClassName())) {
                    series[0] = started;
                }
            }
            return series[0] != null;
        });
        // The extra key is SeriesActivity's canonical name followed by ".SeriesId".
        assertEquals(SERIES_ID, series[0].getStringExtra(SeriesActivity.class.getCanonicalName() + ".SeriesId"));
    }
}
