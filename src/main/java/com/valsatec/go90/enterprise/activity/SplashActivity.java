/*
 * The entry screen that decides where the app goes once the session check settles. onSessionResult
 * is the single decision point. It is reached from onCreate when the stored token is still good,
 * or from the base activity's session status, and sessionReady makes later calls return at once.
 * On success it starts push-token registration if needed, then either shows the terms or calls
 * openHome. openHome uses the cached menu or fetches one, falling back to the cache or an
 * emergency menu. startHome picks the home-rail item and replaces this screen with home.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import javax.inject.Inject;
import javax.inject.Named;

import bolts.Continuation;
import bolts.Task;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.AppExpiredException;
import com.valsatec.go90.enterprise.data.MenuRepository;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.service.GcmRegistrationIntentService;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.util.Logger;

/**
 * The launcher. It waits for a usable session, then opens home with the home item of the
 * menu. An obsolete app leads to the expiry screen, any other session failure to the landing
 * screen, and terms that are not yet accepted are asked for first.
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * The canonical name prefixes the extra's key so it does not clash with other classes' extras.
     */
    private static final String CLASS_NAME = SplashActivity.class.getCanonicalName();

    private static final String EXTRA_RESTART = CLASS_NAME + ".Restart";

    @Inject
    MenuRepository menuRepository;
    @Inject
    ObjectPreference<DynamicMenu> menuCache;
    @Inject
    @Named("gcmTokenSent")
    BooleanPreference gcmTokenSent;

    /**
     * Set once the session is usable, so a later status broadcast does not open home twice.
     */
    private boolean sessionReady;

    /**
     * restart starts the app's screens over on a new task, as after signing in, out or skipping
     * the landing screen; the menu is then fetched again for the new session.
     */
    public static Intent createIntent(Context context, boolean restart) {
        // A launcher intent lacks this extra and reads as false through the default in openHome.
        Intent intent = new Intent(context, SplashActivity.class).putExtra(EXTRA_RESTART, restart);
        if (restart) {
            // NEW_TASK with CLEAR_TASK ends every activity in the task before this one starts, so
            // no earlier screen remains on the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Go90Application.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_splash);

        // checkSession broadcasts nothing when the stored token is still good.
        if (session.hasAccessToken() && !session.isAccessTokenExpiringSoon()) {
            // Without this direct call the screen would wait with no result ever arriving.
            onSessionResult(null);
        }
    }

    @Override
    protected String getPageName() {
        return "splash";
    }

    @Override
    protected void onSessionResult(Exception exception) {
        if (sessionReady) {
            return;
        }
        if (exception == null) {
            sessionReady = true;
            // Until the server has the push token, the registration service fetches and sends it
            // with the session's access token.
            if (!Boolean.TRUE.equals(gcmTokenSent.get())) {
                startService(new Intent(this, GcmRegistrationIntentService.class));
            }
            // Without a tosHelper the terms step is skipped and home opens directly.
            if (tosHelper != null && !Boolean.TRUE.equals(tosAcceptedPreference.get())) {
                // The terms dialogs call dismissTosDialogs once accepted; declining closes the app.
                tosHelper.showIfNeeded();
            } else {
                openHome();
            }
        } else if (exception instanceof AppExpiredException) {
            // navigateToAppExpiry belongs to the base activity; this screen does not finish itself
            // on this path.
            navigateToAppExpiry();
        } else {
            Logger.warn(TAG, "No session, opening the landing screen", exception);
            // The landing screen is opened with "home" as its page, and this screen finishes so
            // back does not return to the splash.
            startActivity(LandingActivity.createIntent(this, "home"));
            finish();
        }
    }

    @Override
    public void dismissTosDialogs() {
        super.dismissTosDialogs();
        // Accepting the terms resumes the launch at the step onSessionResult skipped.
        openHome();
    }

    /**
     * Opens home with the home item of the menu: the cached one, or a fresh one when there is
     * none, it has expired or the app restarts for another session.
     */
    private void openHome() {
        DynamicMenu cached = menuCache.get();
        // The restart extra forces a fetch even when the cache is fresh, so a new session does not
        // open with the previous session's menu.
        if (cached != null && !cached.isExpired() && !getIntent().getBooleanExtra(EXTRA_RESTART, false)) {
            startHome(cached);
            return;
        }
        menuRepository.fetchMenu().continueWith(new Continuation<DynamicMenu, Void>() {
            @Override
            public Void then(Task<DynamicMenu> task) throws Exception {
                // getResult is read before the fault check. A faulted task yields null, so menu is
                // null in either failing case.
                DynamicMenu menu = task.getResult();
                if (task.isFaulted() || menu == null) {
                    Logger.error(TAG, "Failed to fetch menu", task.getError());
                    // Fallback order is any cached menu, even an expired one, then an emergency
                    // menu built from the session. A failed fetch never overwrites the cache.
                    menu = menuCache.isSet() ? menuCache.get() : DynamicMenu.createEmergencyMenu(SplashActivity.this, session);
                } else {
                    menuCache.set(menu);
                }
                startHome(menu);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void startHome(DynamicMenu menu) {
        // The fetch can finish after this screen has started closing; home is not started from it
        // then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Starts as an empty item, so home still opens when the menu has no home-rail entry. The
        // first home-rail item found wins.
        DynamicMenu.Item home = new DynamicMenu.Item();
        for (DynamicMenu.Item item : menu.getMenuItems()) {
            if (DynamicMenu.PAGE_HOME_RAIL.equals(item.getPageType())) {
                home = item;
                break;
            }
        }
        startActivity(HomeActivity.createIntent(this, home));
        finish();
    }
}
