/*
 * Static helpers for Robolectric tests that drive the app as a user would. startServer points the
 * app at a local test server, and signIn and launch take it through login and the launcher. show,
 * openHome and openNext bring up the screens it starts, while clickText, tap and tapDialogButton
 * act on views. Nearly every helper ends in waitFor, which idles the main looper until a condition
 * holds. authResults must be called before the action whose broadcast it is meant to catch.
 */
package com.valsatec.go90.enterprise;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsatec.go90.enterprise.activity.HomeActivity;
import com.valsatec.go90.enterprise.activity.SplashActivity;
import com.valsatec.go90.enterprise.di.AppComponent;
import com.valsatec.go90.enterprise.model.AuthenticationResult;
import com.valsatec.go90.enterprise.networking.ServerConfig;
import com.valsatec.go90.enterprise.networking.Session;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;
import server.StubServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        // Filled on the main thread as broadcasts are delivered, so new entries show up only after
        // the looper runs, which waitFor does.
        final List<Intent> results = new ArrayList<>();
        // The receiver stays registered; each call starts another list that collects every later
        // auth-status broadcast.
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
        // A broadcast without EXTRA_EXCEPTION reads as null, which means success.
        return (Exception) results.remove(0).getSerializableExtra(Session.EXTRA_EXCEPTION);
    }

    /**
     * Signs in through the session's login and bootup, the calls the login screen makes.
     */
    public static void signIn(String email, String password) throws Exception {
        // Registered before the login calls so that bootup's broadcast is not missed.
        List<Intent> results = authResults();
        Session session = component().session();
        Task<AuthenticationResult> auth = session.requestAuthentication(email, password, "device-1", null, null);
        // The task may complete off the main thread; waitFor idles the looper until it does.
        waitFor(auth::isCompleted);
        session.bootup(email, password, auth.getResult().getRefreshToken());
        Exception failure = awaitAuthResult(results);
        // The app's own exception is rethrown, so the test fails with its cause.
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
        // setup runs create, start, post-create, resume and visible, so the launcher runs its
        // startup as it would on a device.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Either outcome ends the wait: the launcher starts a screen directly, or it first shows
        // the terms dialog.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || termsDialog(splash) != null);
        if (termsDialog(splash) != null) {
            termsDialog(splash).getView().findViewById(R.id.bAccept).performClick();
            // Accepting lets the launcher go on; the second wait covers the work before it starts
            // the next screen.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        }
        // getNextStartedActivity also removes the intent from the queue, unlike peek, so a later
        // openNext waits for a newer one.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The terms dialog the screen shows, once its view is up.
     */
    public static Fragment termsDialog(FragmentActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(TosHelper.DIALOG_TAG);
        // A fragment that is added but not yet created is reported as absent, so launch can call
        // getView() on any non-null result.
        return dialog != null && dialog.getView() != null ? dialog : null;
    }

    /**
     * The host's part, as in StartApp: the device gets an ANDROID_ID, a GPS fix at the place
     * given, and its media player the length of each stand-in stream.
     */
    public static void device(double latitude, double longitude) {
        StartApp.prepareDevice(Go90Application.getInstance(), latitude, longitude);
    }

    /**
     * Brings up the screen the intent names as it shows on a phone: resumed, its window focused.
     */
    public static <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
    }

    /**
     * Opens the launcher and then Home, once Home's rails are laid out.
     */
    public static HomeActivity openHome() throws Exception {
        HomeActivity home = show(HomeActivity.class, launch()).get();
        RecyclerView rails = home.findViewById(R.id.recyclerView);
        // More than one child means at least two rails are laid out, not only the first.
        waitFor(() -> rails.getChildCount() > 1);
        return home;
    }

    /**
     * Opens the screen the app starts next, which must be of the given type.
     */
    public static <T extends Activity> T openNext(Class<T> type) throws Exception {
        Application app = Go90Application.getInstance();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Fails with both class names when the app starts another screen.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return show(type, next).get();
    }

    /**
     * Clicks the shown text as a user would, once it shows: on the first clickable view that holds it.
     */
    public static void clickText(View root, String text) throws Exception {
        waitFor(() -> findText(root, text) != null);
        View view = findText(root, text);
        // Climbs to the first clickable ancestor, since the listener may sit on a row around the
        // text; it stops at the root, whose parent is not a View.
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("Nothing clickable shows " + text, view);
        tap(view);
    }

    /**
     * The first shown text view that holds the text, or null.
     */
    public static View findText(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search does not enter it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters only, so styled text matches, but the match must be
        // exact and case-sensitive.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order: when several views show the text, the first one in the
            // tree wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the entry of the screen's drawer that shows this name, once the menu is in it.
     */
    public static void clickDrawer(Activity activity, String name) throws Exception {
        // The screen must contain navigationRecyclerView, since findText reads the view it is
        // given straight away.
        clickText(activity.findViewById(R.id.navigationRecyclerView), name);
    }

    /**
     * Taps a button of the alert dialog shown last (DialogInterface.BUTTON_POSITIVE, ...).
     */
    public static void tapDialogButton(int which) throws Exception {
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    public static AppComponent component() {
        // Read from the application on each call; signIn takes the Session from it.
        return Go90Application.getInstance().getComponent();
    }

    /**
     * A user's tap once the view is on screen, then a run of the main looper: that lets the app's
     * click debouncer, shared by every screen and every test, take the next tap.
     */
    public static void tap(View view) throws Exception {
        // Waiting for attachment keeps a tap from reaching a view the user could not see yet.
        waitFor(view::isAttachedToWindow);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds; network replies arrive on other threads.
     * It runs at least once, so work a tap posted (ButterKnife re-enabling clicks) is done.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fifteen seconds of wall-clock time, counted across looper runs and sleeps.
        long deadline = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                // fail throws an AssertionError, which ends the loop and the test.
                fail("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // A short sleep gives other threads time to post their replies without a busy spin.
            Thread.sleep(10);
        }
    }
}
