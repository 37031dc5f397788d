package com.valsatec.go90.enterprise;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valsatec.go90.enterprise.activity.SplashActivity;
import com.valsatec.go90.enterprise.di.AppComponent;
import com.valsatec.go90.enterprise.model.AuthenticationResult;
import com.valsatec.go90.enterprise.networking.ServerConfig;
import com.valsatec.go90.enterprise.networking.Session;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;
import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free local port and points the app's one server setting at
 * it, before anything is injected.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static StubServer startServer() throws IOException {
        StubServer server = new StubServer();
        server.start(0);
        Go90Application app = Go90Application.getInstance();
        new ServerConfig(app).setServerAddress(server.getBaseUrl());
        return server;
    }

    /**
     * Collects the session's auth-status broadcasts, oldest first.
     */
    public static List<Intent> authResults() {
        final List<Intent> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(Go90Application.getInstance()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        results.add(intent);
                    }
                }, new IntentFilter(Session.ACTION_AUTH_STATUS));
        return results;
    }

    /**
     * Waits for the next auth-status broadcast and takes it: its exception, null for success.
     */
    public static Exception awaitAuthResult(List<Intent> results) throws Exception {
        waitFor(() -> !results.isEmpty());
        return (Exception) results.remove(0).getSerializableExtra(Session.EXTRA_EXCEPTION);
    }

    /**
     * Signs in through the session's login and bootup, the calls the login screen makes.
     */
    public static void signIn(String email, String password) throws Exception {
        List<Intent> results = authResults();
        Session session = component().session();
        Task<AuthenticationResult> auth = session.requestAuthentication(email, password, "device-1", null, null);
        waitFor(auth::isCompleted);
        session.bootup(email, password, auth.getResult().getRefreshToken());
        Exception failure = awaitAuthResult(results);
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * Opens the launcher as a user would, accepts the terms where a new device is asked for them,
     * and returns the screen it starts next.
     */
    public static Intent launch() throws Exception {
        Application app = Go90Application.getInstance();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || termsDialog(splash) != null);
        if (termsDialog(splash) != null) {
            termsDialog(splash).getView().findViewById(R.id.bAccept).performClick();
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The terms dialog the screen shows, once its view is up.
     */
    public static Fragment termsDialog(FragmentActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(TosHelper.DIALOG_TAG);
        return dialog != null && dialog.getView() != null ? dialog : null;
    }

    /**
     * Taps a button of the alert dialog shown last (DialogInterface.BUTTON_POSITIVE, ...).
     */
    public static void tapDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the drawer entry with this name, as a user would, and returns the screen it starts.
     */
    public static Intent openFromDrawer(FragmentActivity activity, String name) throws Exception {
        RecyclerView entries = activity.findViewById(R.id.navigationRecyclerView);
        waitFor(() -> entry(entries, name) != null);
        entry(entries, name).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View entry(RecyclerView entries, String name) {
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView title = entries.getChildAt(i).findViewById(R.id.tvTitle);
            if (title != null && name.contentEquals(title.getText())) {
                return entries.getChildAt(i);
            }
        }
        return null;
    }

    public static AppComponent component() {
        return Go90Application.getInstance().getComponent();
    }

    /**
     * Runs the main looper until the condition holds; network replies arrive on other threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
