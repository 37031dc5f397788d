/*
 * A shared base for the app's screens. In onCreate it injects dependencies and listens for session
 * broadcasts, and it binds views with ButterKnife whenever setContentView runs. When a session
 * renews it calls a hook, and when a session fails it closes the screen. Subclasses plug in
 * through hooks such as hasOptionsMenu, setupViews, onSessionExpired, onLocationEnabled and
 * getPageName. On TV the menu key drives a top navigation bar, and the focused view is saved so
 * that back, menu and nav clicks can return to it. It also runs the location and phone-state
 * permission flows, the terms dialog, Facebook login through to sign-in or sign-up, a delayed
 * progress dialog, orientation locking and a five-minute idle check.
 */
package com.valsatec.go90.enterprise.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.DeviceLoginManager;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.DeviceLoginButton;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.LocationHelper;
import com.valsatec.go90.enterprise.MenuHelper;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.TosHelper;
import com.valsatec.go90.enterprise.events.Analytics;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.data.FacebookUserNotSignedUpException;
import com.valsatec.go90.enterprise.data.ProfileStore;
import com.valsatec.go90.enterprise.data.TosType;
import com.valsatec.go90.enterprise.data.UserDataRepository;
import com.valsatec.go90.enterprise.fragment.AccountRequiredDialogFragment;
import com.valsatec.go90.enterprise.fragment.EnableLocationServicesDialogFragment;
import com.valsatec.go90.enterprise.fragment.SkippedLocationServicesDialogFragment;
import com.valsatec.go90.enterprise.fragment.TosDialogFragment;
import com.valsatec.go90.enterprise.model.AuthenticationResult;
import com.valsatec.go90.enterprise.model.BootupResult;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.model.ThemeBundle;
import com.valsatec.go90.enterprise.model.TosModalData;
import com.valsatec.go90.enterprise.model.UserData;
import com.valsatec.go90.enterprise.navigation.MainNavigator;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.theme.ThemeHost;
import com.valsatec.go90.enterprise.uiactions.ModalDialogFragment;
import com.valsatec.go90.enterprise.uiactions.ModalResponse;
import com.valsatec.go90.enterprise.util.AnalyticsTracker;
import com.valsatec.go90.enterprise.util.ConfigProvider;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.DialogUtils;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.FeatureSettings;
import com.valsatec.go90.enterprise.util.FocusListeners;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.view.FontButton;
import com.valsatec.go90.enterprise.view.NavigationProfileView;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;

/**
 * Implements the menu, navigation, location and theme callbacks itself, so the helpers it creates
 * receive this activity as both context and listener.
 */
public abstract class BaseActivity extends AppCompatActivity implements MenuHelper.MenuHost, MainNavigator,
        EnableLocationServicesDialogFragment.LocationServicesListener, LocationHelper.LocationListener, ThemeHost {
    private static final String LOG_TAG = BaseActivity.class.getSimpleName();
    private static final String CLASS_NAME = BaseActivity.class.getCanonicalName();

    public static final String REFERRER_EXTRA = CLASS_NAME + ".Referrer";

    /**
     * An Intent extra for an activity to indicate which page the user came from
     */
    protected static final String REFERRER_PAGE_EXTRA = CLASS_NAME + ".ReferrerPage";
    protected static final String PREVIOUS_PAGE_EXTRA = CLASS_NAME + ".PreviousPage";
    protected static final String ATTRIBUTION_ID_EXTRA = CLASS_NAME + ".AttributionId";
    /**
     * Holds a ThemeBundle Parcelable, which getThemeBundle reads and caches.
     */
    protected static final String THEME_BUNDLE_EXTRA = CLASS_NAME + ".ThemeBundle";

    /**
     * Where a screen was opened from: the page or element name that analytics report as its
     * source.
     */
    public static final String EXTRA_SOURCE = CLASS_NAME + ".Source";
    public static final String EXTRA_FROM = CLASS_NAME + ".From";
    public static final String EXTRA_PAGE_NAME = CLASS_NAME + ".PageName";
    public static final String EXTRA_APP_PATH = CLASS_NAME + ".AppPath";
    /**
     * The app URI of the content a screen was reached from, such as a series page.
     */
    public static final String EXTRA_ORIGIN_URI = CLASS_NAME + ".OriginUri";

    /**
     * return value for location permission to indicate current state
     */
    protected int locationRequestNone = 1;
    protected int locationRequestGranted = 2;
    protected int locationRequestRefused = 3;
    /**
     * The permission callbacks set this to one of the three values above. It starts at 0, which
     * matches none of them, until a request is made.
     */
    protected int locationPermissionState;

    /**
     * Read from a boolean resource in lockOrientationIfNeeded; when it is true, the portrait lock
     * is skipped.
     */
    protected boolean orientationLocked;

    /**
     * Created while the activity is constructed on the main thread, so its posts run there.
     * onDestroy clears every pending post.
     */
    protected Handler mainHandler = new Handler();
    /**
     * The view that had focus when the TV menu key opened the top navigation. restoreFocus and
     * onBackPressed move focus back to it.
     */
    View focusedView;
    protected LocationHelper locationHelper;
    @Inject
    ProfileStore profileStore;
    @Inject
    FeatureFlags deviceHelper;
    ConfigProvider featureFlags;
    @Inject
    Session session;
    @Inject
    UserDataRepository userDataRepository;
    @Inject
    protected ThemeHelper themeHelper;
    protected FeatureSettings featureFlags2;
    protected TosHelper tosHelper;
    @Inject
    ObjectPreference<TosModalData> tosModalLoader;
    @Inject
    ObjectPreference<UserData> userDataLoader;
    @Inject
    protected AnalyticsTracker playServicesChecker;
    protected MenuHelper menuHelper;
    @Inject @Named("advancedSettingsUnlocked")
    BooleanPreference advancedSettingsUnlocked;
    protected BooleanPreference preferenceA;
    @Inject
    protected ObjectPreference<GlobalSettings> globalSettingsLoader;
    Analytics modalHelper;
    @Inject @Named("phoneNumber")
    ConfigPreference phoneNumberPref;
    @Inject @Named("advancedSettingsEnabled")
    BooleanPreference advancedSettingsEnabled;
    @Inject @Named("facebookEnabled")
    BooleanPreference facebookEnabled;
    @Inject @Named("facebookLogin")
    BooleanPreference facebookLogin;
    @Inject @Named("tosAccepted")
    BooleanPreference tosAcceptedPreference;
    @Inject @Named("phoneStateRequested")
    BooleanPreference phoneStateRequested;

    @BindView(R.id.npvProfile)
    NavigationProfileView profileView;
    @BindView(R.id.ftvLogIn)
    View loginView;
    @BindView(R.id.tvAdvancedSettings)
    View advancedSettingsView;
    @BindView(R.id.ftvHome)
    View homeView;
    @BindView(R.id.ftvInfo)
    View infoView;
    @BindView(R.id.vTopNav)
    View topNav;
    @BindView(R.id.bFacebookLogin)
    DeviceLoginButton facebookDeviceLoginButton;
    @BindView(R.id.lbFacebook)
    FontButton facebookButton;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Zero until the first onPause, which lets onResume skip the idle check on the first resume.
     */
    private long lastPausedTime;
    private ProgressDialog progressDialog;
    /**
     * The pending show step of showProgressDialog, kept so hideProgressDialog can cancel it before
     * it runs.
     */
    private Runnable progressRunnable;
    /**
     * Set once the location settings resolution has been launched. Nothing here clears it, so a
     * later NEED_APPROVAL on the same instance reports unavailable instead of prompting again.
     */
    private boolean locationDialogShown;
    private AccessTokenTracker facebookTracker;
    private CallbackManager facebookCallbackManager;
    /**
     * The contextual action mode now open, tracked through onActionModeStarted and
     * onActionModeFinished so that onPause can close it.
     */
    private ActionMode actionMode;
    /**
     * Cache for getThemeBundle. It stays null while the intent has no theme extra.
     */
    private ThemeBundle themeBundle;

    /**
     * Receives the auth status broadcast from Session. The exception extra is null when the
     * session was renewed and holds the error when it failed. Broadcasts that arrive while the
     * screen is finishing or destroyed are dropped, so no navigation starts from a dead screen.
     */
    private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing() && !isDestroyed()) {
                onSessionResult((Exception) intent.getSerializableExtra(Session.EXTRA_EXCEPTION));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first, because every later step here reads injected fields, including
        // the TV check in lockOrientationIfNeeded.
        Go90Application.getInstance().getComponent().inject(this);
        if (hasOptionsMenu()) {
            initMenuHelper();
        }
        initTosHelper();
        lockOrientationIfNeeded(shouldLockOrientation());

        // Registered before checkSession so that a status it broadcasts reaches this screen. The
        // application context matches the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(sessionReceiver, new IntentFilter(Session.ACTION_AUTH_STATUS));
        session.checkSession();
        themeHelper.prepareWindowBackground(getWindow(), R.attr.backgroundColor);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the menu key is consumed here, and only on TV with a top navigation
        // present; the key press and every other key go to the framework. Example: a first release
        // with the nav hidden saves the focused view and calls onMenuKeyPressed, and a second
        // release with the nav visible moves focus back.
        boolean handled = true;
        if (deviceHelper.isTv() && topNav != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (topNav.getVisibility() == View.VISIBLE) {
                restoreFocus();
            } else {
                focusedView = getCurrentFocus();
                onMenuKeyPressed();
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (menuHelper != null && hasOptionsMenu()) {
            menuHelper.onCreateOptionsMenu(getMenuInflater(), menu);
        }
        // Returning true shows the menu even when no helper added items.
        return true;
    }

    /**
     * Must run before requestLocationPermission or any location callback, since those use
     * locationHelper without a null check. onStart and onStop forward to it only once it exists.
     */
    public void initLocationHelper() {
        this.locationHelper = new LocationHelper(this, this);
        this.locationHelper.initialize();
    }

    public void initMenuHelper() {
        this.menuHelper = new MenuHelper(this, this);
    }

    public void initTosHelper() {
        this.tosHelper = new TosHelper(this);
        this.tosHelper.initialize();
    }

    /**
     * Subclasses return true so that onCreate creates the MenuHelper, which fills and refreshes
     * the options menu.
     */
    protected boolean hasOptionsMenu() {
        return false;
    }

    @Override
    public void invalidateMenu() {
        // Both MenuHost callbacks rebuild the options menu through the support library.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void invalidateMenuOnChange() {
        supportInvalidateOptionsMenu();
    }

    public static boolean isRobolectric() {
        return "robolectric".equals(Build.FINGERPRINT);
    }

    @Override
    protected void onStart() {
        // The location helper exists only after initLocationHelper, so screens that never use
        // location skip these calls.
        if (locationHelper != null) {
            locationHelper.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (locationHelper != null) {
            locationHelper.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Facebook token tracker if setupFacebookLogin created one.
        releaseFacebookTracker();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(sessionReceiver);

        // Drops any pending progress dialog and any queued terms dismissal, so they cannot run
        // after the screen is gone.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        if (menuHelper != null) {
            menuHelper.onPause();
        }
        super.onPause();
        // Timestamp that onResume reads to measure how long the screen was in the background.
        lastPausedTime = System.currentTimeMillis();
        // An open contextual action mode is closed when the screen leaves the foreground.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    protected void onResume() {
        if (menuHelper != null) {
            menuHelper.onResume();
        }
        super.onResume();
        // Refreshes the TV top navigation on every resume, since the login state or advanced
        // settings may have changed while the screen was away.
        updateNavigationVisibility();
        // Example: paused at 10:00:00 and resumed at 10:05:00 gives 300000 ms, which equals 5 × 60
        // × 1000 and triggers onSessionExpired. A resume at 10:04:59 does not.
        if (lastPausedTime != 0) {
            final long secondsInMillis = 1000L;
            final long minutesInMillis = 60 * secondsInMillis;
            if ((System.currentTimeMillis() - lastPausedTime) >= (5 * minutesInMillis)) {
                onSessionExpired();
            }

            // Called on every resume after the first pause, whether or not the idle threshold was
            // reached.
            profileStore.onActivityResumed(this);
        }
        // Re-reads the facebookEnabled preference so the Facebook button follows changes made
        // while the screen was away.
        updateFacebookButtonVisibility();
    }

    @Override
    public void onBackPressed() {
        // On TV with the top navigation open, back only returns focus to the saved view and does
        // not leave the screen.
        if (deviceHelper.isTv() && topNav != null && topNav.getVisibility() == View.VISIBLE && focusedView != null) {
            focusedView.requestFocus();
        } else {
            if (getIntent() != null) {
                // A back navigate event is sent only when the screen was opened with a referrer
                // page. The current page comes from getPageName, falling back to ContextUtils when
                // that is empty.
                String referrerPage = getIntent().getStringExtra(REFERRER_PAGE_EXTRA);
                if (!TextUtils.isEmpty(referrerPage)) {
                    String currentPage = getPageName();
                    if (TextUtils.isEmpty(currentPage)) {
                        currentPage = ContextUtils.getPageName(this);
                    }

                    String referrerScheme = referrerPage.equals("system") ? "external" : "app";
                    String referrer = new Uri.Builder().scheme(referrerScheme).authority(referrerPage).toString();
                    String app = new Uri.Builder().scheme("app").authority(currentPage).path("backButton").toString();

                    BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                            "oncue.app.ui-UIEvent-2.0.1", "navigate",
                            EventFactory.createEvent(app, referrer, null, 0L, null));
                }
            }
            // The framework back step runs whether or not an event was sent.
            super.onBackPressed();
        }
    }

    /**
     * Called after a long pause and when the session is renewed without an error.
     */
    protected void onSessionExpired() {
    }

    /**
     * Called when the session could not be renewed, before the screen closes.
     */
    public void onSessionEnd() {
    }

    /**
     * Whether the screen offers casting to another device.
     */
    protected boolean isCastSupported() {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload binds views right after the layout is set, so fields marked
        // BindView are filled before setupViews runs.
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through navigateUp instead of the default handling.
            case android.R.id.home:
                navigateUp();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 107 is the code that requestLocationFromSystem uses. An empty result array, as when the
        // request is interrupted, counts as denied.
        if (requestCode == 107) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onLocationPermissionGranted();
            } else {
                onLocationPermissionDenied();
            }
        } else if (requestCode == 114) {
            // 114 is the phone-state request from showReadPhoneStateDialog; it is marked as asked
            // whatever the answer.
            phoneStateRequested.set(true);
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                deviceHelper.setPermissionState(FeatureFlags.PermissionState.PERMISSION_GRANTED);
                // On grant, the phone number is loaded into its preference and then the session is
                // reset.
                deviceHelper.loadPhoneNumber(phoneNumberPref);
                session.resetSession();
            } else {
                // If denied while the system would still show a rationale, the state is marked
                // denied and an explanation lets the user ask again. If denied with no rationale
                // left, as after "don't ask again", the flow moves straight on to the terms
                // dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    deviceHelper.setPermissionState(FeatureFlags.PermissionState.PERMISSION_DENIED);
                    showReadPhoneStateDialog();
                } else {
                    showTosDialog();
                }
            }
        }
    }

    protected void requestLocationPermission() {
        // Three paths. Already granted goes straight to the settings check. A needed rationale
        // shows the explanation fragment, whose confirm asks the system. Otherwise the system
        // prompt is shown and its answer returns with code 107.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onLocationPermissionGranted();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Explain why we need location permission
            showEnableLocationDialog();
            showLocationRationale();
        } else {
            // If you do not have the permission, request it
            requestLocationFromSystem();

            locationPermissionState = locationRequestNone;
        }
    }

    private void onLocationPermissionGranted() {
        Logger.info(LOG_TAG, "The user has granted location permissions.");
        locationPermissionState = locationRequestGranted;
        // Needs locationHelper from initLocationHelper, since it is used here without a check.
        locationHelper.checkLocationSettings();
    }

    protected void showLocationRationale() {
        Logger.info(LOG_TAG, "We are asking the user for location permissions.");
        locationPermissionState = locationRequestNone;
    }

    protected void onLocationPermissionDenied() {
        Logger.info(LOG_TAG, "The user has refused location permissions.");
        locationPermissionState = locationRequestRefused;
    }

    protected void onLocationEnabled() {
        // Child classes should override this method if they want to
        // receive callbacks when the system location services are enabled.
    }

    protected void onLocationUnavailable() {
        // Child classes should override this method if they want to
        // receive callbacks when the system location services are disabled.
    }

    @Override
    public void onLocationStatusChanged(LocationHelper.LocationStatus status) {
        // Maps the helper's status onto the subclass hooks. NEED_APPROVAL launches the system
        // resolution once per instance, and its answer returns through onActivityResult with
        // REQUEST_CHECK_SETTINGS. A second NEED_APPROVAL, or a failure to launch, reports
        // unavailable.
        switch (status) {
            case ENABLED:
                onLocationEnabled();
                break;
            case NEED_APPROVAL:
                if (locationDialogShown) {
                    onLocationUnavailable();
                    break;
                }
                try {
                    locationHelper.startResolution();
                    // Set only after startResolution succeeds, so a launch failure leaves room for
                    // another try.
                    locationDialogShown = true;
                } catch (IntentSender.SendIntentException exception) {
                    Logger.error(LOG_TAG, "Could not show dialog to enable location", exception);
                    onLocationUnavailable();
                }
                break;
            case UNAVAILABLE:
                onLocationUnavailable();
                break;
        }
    }

    private void updateNavigationVisibility() {
        // Only TV layouts that have a top navigation take part; phones skip the whole block.
        if (deviceHelper.isTv() && topNav != null) {
            if (profileView != null) {
                // The profile and login entries swap: an unset session email shows login,
                // otherwise the profile shows.
                profileView.setVisibility(session.isEmailUnset() ? View.GONE : View.VISIBLE);
            }
            if (loginView != null) {
                loginView.setVisibility(session.isEmailUnset() ? View.VISIBLE : View.GONE);
            }
            if (advancedSettingsView != null) {
                boolean showAdvancedSettings = ContextUtils.shouldShowAdvancedSettings(advancedSettingsUnlocked, userDataLoader, advancedSettingsEnabled, userDataRepository);
                advancedSettingsView.setVisibility(showAdvancedSettings ? View.VISIBLE : View.GONE);
            }

            // One listener, built with the top nav and the layout's animation duration, is shared
            // by all five nav entries.
            View.OnFocusChangeListener focusListener = new FocusListeners.FocusChangeListener(topNav, null, getResources().getInteger(R.integer.animation_duration_ms));
            homeView.setOnFocusChangeListener(focusListener);
            profileView.setOnFocusChangeListener(focusListener);
            loginView.setOnFocusChangeListener(focusListener);
            advancedSettingsView.setOnFocusChangeListener(focusListener);
            infoView.setOnFocusChangeListener(focusListener);
        }
    }

    protected void navigateUp() {
        // With no declared parent, the screen finishes. If up must leave the current task, a new
        // back stack is built from the parent. Otherwise the existing parent is brought back.
        Intent parentIntent = NavUtils.getParentActivityIntent(this);
        if (parentIntent == null) {
            finish();
        } else if (NavUtils.shouldUpRecreateTask(this, parentIntent)) {
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(parentIntent)
                    .startActivities();
        } else {
            NavUtils.navigateUpTo(this, parentIntent);
        }
    }

    protected void bindViews() {
        // Binding runs first because it fills the toolbar and nav fields. The toolbar is set up
        // only when the layout has one.
        ButterKnife.bind(this);
        applyTheme();
        if (toolbar != null) {
            setupToolbar();
        }
        // Runs on every binding, but registers callbacks only when the Facebook SDK is already
        // initialized.
        setupFacebookLogin();
        setupViews();
        if (deviceHelper.isTv()) {
            requestInitialFocus();
        }
    }

    /**
     * Runs after every binding, once the toolbar is set up. Subclasses wire their views here and
     * call super first.
     */
    protected void setupViews() {
    }

    /**
     * Runs on TV after setupViews, so that the D-pad starts from a view of the screen.
     */
    protected void requestInitialFocus() {
    }

    protected void showProgressMessageRes(int messageId) {
        showProgressDialog(getString(messageId));
    }

    protected void showProgressDialog(final String message) {
        // Touches are blocked at once, while the dialog itself appears only after 150 ms. A
        // hideProgressDialog call within that window cancels it, so short work never shows a
        // dialog. A null message shows the loading string.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(BaseActivity.this);
                progressDialog.setMessage(message == null ? getString(R.string.loading) : message);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

                DialogUtils.showDialog(progressDialog);
            }
        };
        mainHandler.postDelayed(progressRunnable, 150L);
    }

    /**
     * A message about the whole screen, such as content that is no longer there: the screen
     * closes once the message is dismissed. An empty title shows none.
     */
    protected void showProgressDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        DialogUtils.showDialog(builder);
    }

    protected void hideProgressDialog() {
        // Touch blocking is lifted first. Then a still-pending show step is cancelled before any
        // showing dialog is dismissed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        mainHandler.removeCallbacks(progressRunnable);
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The dialog's view may no longer be attached to the window manager
            }
        }
    }

    protected void showNetworkErrorDialog(boolean fatal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this)
                .setTitle(R.string.network_error_dialog_title)
                .setMessage(R.string.network_error_message)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(!fatal);
        if (fatal) {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
        DialogUtils.showDialog(builder);
    }

    public void showDefaultNetworkError() {
        showNetworkErrorDialog(false);
    }

    protected boolean isBackEnabled() {
        return false;
    }

    public boolean isDebugBuild() {
        return ContextUtils.isDebugBuild();
    }

    public boolean isReleaseBuild() {
        return ContextUtils.isReleaseBuild();
    }

    /**
     * Whether a phone should lock this activity to portrait mode.
     * Activities that support rotated orientations return false.
     */
    protected boolean shouldLockOrientation() {
        return true;
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so the action bar exists and shows the up arrow that
        // onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setTitle(CharSequence title) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // An empty or null title hides the title view instead of showing a blank one.
            supportActionBar.setDisplayShowTitleEnabled(!TextUtils.isEmpty(title));
        }
        super.setTitle(title);
    }

    /**
     * Runs from the session broadcast, and the menu is refreshed first. Success calls
     * onSessionExpired. Failure calls onSessionEnd, opens the landing screen with the "logout"
     * source when the intent holds a drawer menu item, and closes this screen.
     */
    protected void onSessionResult(Exception exception) {
        if (menuHelper != null) {
            menuHelper.onSessionChanged();
        }
        if (exception == null) {
            onSessionExpired();
        } else {
            onSessionEnd();
            if (hasLandingExtra()) {
                startActivity(LandingActivity.createIntent(this, "logout"));
            }
            finish();
        }
    }

    protected void showAppExpiry() {
        startActivity(AppExpiryActivity.createIntent(this, ContextUtils.getPageName(this)));
    }

    /**
     * Replaces this screen with the expiry screen. That screen cannot be left, so nothing is
     * kept open behind it.
     */
    protected void navigateToAppExpiry() {
        showAppExpiry();
        finish();
    }

    private void requestLocationFromSystem() {
        // 107 is the code that onRequestPermissionsResult routes to the location branch.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 107);
    }

    private void showEnableLocationDialog() {
        EnableLocationServicesDialogFragment fragment = EnableLocationServicesDialogFragment.newInstance();
        // commitAllowingStateLoss lets the dialog be added even after the activity state was
        // saved, though it then is not restored with that state.
        getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, "permission")
                .commitAllowingStateLoss();
    }

    @Override
    public void onConfirmed() {
        // Confirming the explanation dialog asks the system for the permission.
        requestLocationFromSystem();
    }

    @Override
    public void onLaterSelected() {
        // Choosing later shows a follow-up dialog instead of asking the system.
        SkippedLocationServicesDialogFragment fragment = SkippedLocationServicesDialogFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, "Skipped")
                .commitAllowingStateLoss();
    }

    public void showAccountRequiredDialog() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The tag check keeps a second call from stacking another dialog while one is open. The
        // dialog's Facebook choice starts the same login as the screen's Facebook button.
        if (supportFragmentManager.findFragmentByTag("AccountRequiredDialog") == null) {
            AccountRequiredDialogFragment fragment = AccountRequiredDialogFragment.newInstance(facebookEnabled.get());
            fragment.setListener(new AccountRequiredDialogFragment.FacebookListener() {
                @Override
                public void onFacebookClicked() {
                    onFacebookButtonClick();
                }
            });
            fragment.show(supportFragmentManager, "AccountRequiredDialog");
        }
    }

    protected void finishAndShowSplash() {
        // The splash screen starts only when this screen was not opened for a result; a caller
        // waiting for a result gets control back instead.
        if (getCallingActivity() == null) {
            startActivity(SplashActivity.createIntent(this, true));
        }
        finish();
    }

    protected void lockOrientationIfNeeded(boolean shouldLock) {
        // The lock flag comes from a boolean resource whose id is computed using the application's
        // resource id offset.
        orientationLocked = getResources().getBoolean(2131427329 / (Go90Application.getInstance().resourceIdOffset + 1));
        // Phones lock to portrait only when that resource is false and shouldLockOrientation
        // returns true. TVs are never locked here.
        if (!orientationLocked && !deviceHelper.isTv() && shouldLock) {
            lockPortrait();
        }
    }

    protected void lockPortrait() {
        Logger.info(LOG_TAG, "Locked to portrait mode");
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void lockLandscape() {
        Logger.info(LOG_TAG, "Locked to landscape mode");
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void lockCurrentOrientation() {
        Logger.info(LOG_TAG, "Locked to current orientation");
        this.setRequestedOrientation(deviceHelper.getCurrentOrientation(this));
    }

    public void unlockOrientation() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    protected void showReadPhoneStateDialog() {
        // Records that the rationale was shown. Cancelling, by back or by "maybe later" (which
        // calls cancel), moves on to the terms dialog. OK asks for the permission again with code
        // 114, and outside touches do nothing.
        deviceHelper.setPhoneStateRationaleShown(true);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showTosDialog();
                    }
                })
                .setMessage(R.string.read_phone_state_denied_error)
                .setNegativeButton(R.string.maybe_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 114);
                    }
                })
                .create();

        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.showDialog(dialog);
    }

    protected void showTosDialog() {
        // Nothing is shown once the terms were accepted.
        if (tosAcceptedPreference.get()) {
            return;
        }

        TosModalData tosData = tosModalLoader.get();
        // Show a dialog that explains why we would like the user to accept the TOS
        if (tosData != null) {
            ModalResponse tos;
            TosType.TosTypeValue tosType;
            // Picks the terms variant. It uses the other variant when the user check on
            // deviceHelper fails or on TV, and the stream-pass variant for stream-pass users.
            // Otherwise it uses the default variant.
            if (!deviceHelper.isVerizonUser() || deviceHelper.isTv()) {
                tos = tosData.getOtherTos();
                tosType = TosType.TosTypeValue.OTHER;
            } else if (deviceHelper.isStreamPass()) {
                tos = tosData.getVzwStreamPassTos();
                tosType = TosType.TosTypeValue.VERIZON_STREAMPASS;
            } else {
                tos = tosData.getVzwTos();
                tosType = TosType.TosTypeValue.VERIZON;
            }

            if (tos != null) {
                ModalDialogFragment modalDialog = ModalDialogFragment.newInstance(tos);

                // Both dialogs use the tag TOSDialog, so dismissTosDialogs can find whichever one
                // is open.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(modalDialog, "TOSDialog")
                        .commitAllowingStateLoss();
                return;
            } else {
                Logger.warn(LOG_TAG, "No Terms of Service data found for type " + tosType + ", showing generic ToS dialog");
            }
        }

        // Missing modal data and a missing variant both fall through to the generic terms dialog.
        TosDialogFragment tosDialog = TosDialogFragment.newInstance();

        getSupportFragmentManager()
                .beginTransaction()
                .add(tosDialog, "TOSDialog")
                .commitAllowingStateLoss();
    }

    @Optional
    @OnClick(R.id.lbFacebook)
    public void onFacebookButtonClick() {
        // On first use, the SDK is initialized with the app's client token and id. Login starts in
        // the init callback, so it never runs on an uninitialized SDK.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setClientToken(getString(R.string.facebook_client_token));
            FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
            FacebookSdk.sdkInitialize(getApplicationContext(), new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                    startFacebookLogin();
                }
            });
        } else {
            startFacebookLogin();
        }
    }

    private void startFacebookLogin() {
        ArrayList<String> defaultPermissions = new ArrayList<>();
        defaultPermissions.add("email");
        defaultPermissions.add("public_profile");
        defaultPermissions.add("user_birthday");
        // getFacebookLoginManager picks the login manager. The login answer comes back through
        // onActivityResult to the callback manager.
        getFacebookLoginManager().logInWithReadPermissions(this, defaultPermissions);

        String elementPage = ContextUtils.getPageName(this);
        // Series screens report the account-offer page instead of their own page name.
        if (this instanceof SeriesActivity) {
            elementPage = "accountOffer/facebook";
        }

        String page = new Uri.Builder().scheme("app").authority(elementPage).toString();
        String element = new Uri.Builder().scheme("app").authority("facebookAuth").toString();

        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                "oncue.app.ui-UIEvent-2.0.1", "navigate", EventFactory.createEvent(page, element, null, 0L, null));
    }

    private void setupFacebookLogin() {
        // Callbacks are wired only when the SDK is already up; otherwise nothing is registered for
        // this binding.
        if (FacebookSdk.isInitialized()) {
            facebookCallbackManager = CallbackManager.Factory.create();
            getFacebookLoginManager().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // On success, the profile is fetched with a Graph me request. A null user ends
                    // the flow with only a log line.
                    final AccessToken accessToken = loginResult.getAccessToken();
                    Logger.info(LOG_TAG, "Facebook login succeeded, received access token");

                    GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject user, GraphResponse response) {
                            // Get facebook data from the JSON object
                            if (user != null) {
                                // Parse facebook data
                                Logger.verbose(LOG_TAG, "Facebook data response received");
                                handleFacebookUser(accessToken, user);
                            } else {
                                Logger.info(LOG_TAG, "Facebook Graph API returned null for user data");
                            }
                        }
                    });
                    // Request data from facebook
                    Bundle bundle = new Bundle();
                    bundle.putString("fields", "id, email, name, gender, birthday, link");
                    graphRequest.setParameters(bundle);
                    graphRequest.executeAsync();
                }

                @Override
                public void onCancel() {
                    // A cancel sends a navigate event with facebookAuth/cancel as the element and
                    // the current page as the source.
                    Logger.info(LOG_TAG, "Facebook login has been cancelled");

                    String facebookAuth = new Uri.Builder().scheme("app").authority("facebookAuth").path("cancel").toString();
                    String pageId = new Uri.Builder().scheme("app").authority(ContextUtils.getPageName(BaseActivity.this)).toString();

                    BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                            "oncue.app.ui-UIEvent-2.0.1", "navigate", EventFactory.createEvent(facebookAuth, pageId, null, 0L, null));
                }

                @Override
                public void onError(FacebookException exception) {
                    Logger.info(LOG_TAG, "Facebook login has received an error : " + exception);
                    // An error shows a toast, logs out of Facebook, and sends a login event that
                    // carries the exception message.
                    Toast.makeText(BaseActivity.this, R.string.fb_login_failed, Toast.LENGTH_LONG).show();
                    getFacebookLoginManager().logOut();

                    String facebookAuth = new Uri.Builder().scheme("app").authority("facebookAuth").toString();
                    String pageId = new Uri.Builder().scheme("app").authority(ContextUtils.getPageName(BaseActivity.this)).toString();

                    BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                            "oncue.app.ui-UIEvent-2.0.1", "login", EventFactory.createEvent(facebookAuth, pageId, null, 0L, exception.getMessage()));
                }
            });

            // Reports a cleared token as a logout and ignores a change to a new non-null token.
            // The tracker is stopped in onDestroy.
            facebookTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
                    if (newAccessToken == null) {
                        onFacebookLogout();
                    }
                }
            };
        } else {
            Logger.debug(LOG_TAG, "FacebookSdk not yet initialized, can't add the Facebook Wrapper");
        }
    }

    private void updateFacebookButtonVisibility() {
        if (facebookButton != null) {
            if (facebookEnabled.get()) {
                facebookButton.setVisibility(View.VISIBLE);
            } else {
                facebookButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The callback manager sees every result first, since Facebook login results arrive here
        // too. It is null when the SDK was not initialized at bind time.
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // The location-settings result: OK checks the settings again, and any other result counts
        // as unavailable.
        if (requestCode == LocationHelper.REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                locationHelper.checkLocationSettings();
            } else {
                Logger.debug(LOG_TAG, "User did not enable location: " + resultCode);
                onLocationUnavailable();
            }
        } else if (requestCode == 119) {
            if (resultCode == RESULT_OK) {
                dismissTosDialogs();
            }
        }
    }

    /**
     * Called when the current Facebook access token is cleared.
     */
    private void onFacebookLogout() {
        Logger.info(LOG_TAG, "User logged out from Facebook");
    }

    private void handleFacebookUser(final AccessToken accessToken, final JSONObject user) {
        // optString returns an empty string for a missing field, so an absent email and an empty
        // one both show the email-required dialog and stop.
        final String email = user.optString("email");
        if (email.isEmpty()) {
            DialogUtils.showDialog(new AlertDialog.Builder(this)
                    .setTitle(R.string.facebook_email_required_title)
                    .setMessage(R.string.facebook_email_required_message)
                    .setPositiveButton(R.string.ok, null));
        } else {
            // Exchanges the Facebook token for app credentials, then boots up with the refresh
            // token. onSuccessTask skips the bootup when authentication fails, while continueWith
            // runs either way and receives the failure.
            session.authenticate(accessToken.getToken())
                    .onSuccessTask(new Continuation<AuthenticationResult, Task<BootupResult>>() {
                        @Override
                        public Task<BootupResult> then(Task<AuthenticationResult> task) throws Exception {
                            Logger.info(LOG_TAG, "Facebook login success, trying to bootup!");
                            facebookLogin.set(true);

                            AuthenticationResult authResult = task.getResult();
                            return session.requestBootup(authResult.getRefreshToken());
                        }
                    })
                    .continueWith(new Continuation<BootupResult, Void>() {
                        @Override
                        public Void then(Task<BootupResult> bootupTask) throws Exception {
                            // On success, caches are cleared, the session is stored for the email
                            // and the login is tracked; landing and login screens then return OK
                            // and restart through the splash. A not-signed-up error opens sign-up
                            // with the user JSON and token under code 116. Other failures take no
                            // action here.
                            if (session.isBootupSuccessful(bootupTask)) {
                                session.clearCaches();
                                session.processBootup(email, null, bootupTask);
                                Logger.info(LOG_TAG, "Bootup via facebook successful, logging in:");
                                trackFacebookLogin(null);
                                if (BaseActivity.this instanceof LandingActivity ||
                                        BaseActivity.this instanceof LoginActivity) {
                                    setResult(RESULT_OK);
                                    finishAndShowSplash();
                                }
                            } else if (bootupTask.isFaulted() && bootupTask.getError() instanceof FacebookUserNotSignedUpException) {
                                Logger.debug(LOG_TAG, "Bootup via facebook failed, navigating to Complete Profile (SignUp)");
                                String facebookUri = new Uri.Builder().scheme("app").authority("facebookAuth").toString();
                                startActivityForResult(SignUpActivity.createIntent(BaseActivity.this,
                                        facebookUri, ContextUtils.getPageName(BaseActivity.this), user.toString(), accessToken, deviceHelper.isTv()),
                                        116);
                            }
                            return null;
                        }
                    });
        }
    }

    /**
     * The page is "home" for the landing and login screens. A non-null reason replaces it with
     * "login" and is sent as the event's last argument.
     */
    private void trackFacebookLogin(String reason) {
        String elementPage = ContextUtils.getPageName(this);
        if (this instanceof LandingActivity || this instanceof LoginActivity) {
            elementPage = "home";
        }
        if (reason != null) {
            elementPage = "login";
        }
        String element = new Uri.Builder().scheme("app").authority("facebookAuth").
                appendQueryParameter("accountType", "facebook").toString();
        String page = new Uri.Builder().scheme("app").authority(elementPage).toString();

        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(),
                "oncue.app.ui-UIEvent-2.0.1", "login", EventFactory.createEvent(element, page, null, 0L, reason));
    }

    private void releaseFacebookTracker() {
        if (facebookTracker != null) {
            facebookTracker.stopTracking();
        }
    }

    protected String buildAppUri(String suffix) {
        return new Uri.Builder().scheme("app").authority(ContextUtils.getPageName(this)).toString();
    }

    @Override
    public ThemeBundle getThemeBundle() {
        // The intent is read only until a bundle is found. A missing extra leaves the cache null,
        // so later calls look again.
        if (themeBundle != null) {
            return themeBundle;
        }

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(THEME_BUNDLE_EXTRA)) {
            themeBundle = intent.getParcelableExtra(THEME_BUNDLE_EXTRA);
        }

        return themeBundle;
    }

    protected void applyTheme() {
        themeHelper.applyWindowBackground(getWindow(), R.attr.backgroundColor);
    }

    protected boolean hasLandingExtra() {
        // True when the screen was opened with a drawer menu item extra; onSessionResult then
        // opens the landing screen before closing.
        return getIntent().getParcelableExtra(BaseDrawerActivity.EXTRA_MENU_ITEM) != null;
    }

    private LoginManager getFacebookLoginManager() {
        // TV uses the device login manager; other devices use the standard one.
        if (deviceHelper.isTv()) {
            return DeviceLoginManager.getInstance();
        } else {
            return LoginManager.getInstance();
        }
    }

    @Override
    public void dismissTosDialogs() {
        // The accepted flag is saved at once. Dismissal is posted so it runs after the current
        // callback, and each fragment tagged TOSDialog is treated as a DialogFragment.
        tosAcceptedPreference.set(true);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment != null && "TOSDialog".equals(fragment.getTag())) {
                        ((DialogFragment) fragment).dismissAllowingStateLoss();
                    }
                }
            }
        });
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        actionMode = null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        actionMode = mode;
    }

    protected String getReferrerPage() {
        // The referrer that the nav handlers pass to the landing and account screens; empty unless
        // overridden.
        return "";
    }

    /**
     * Optional lets layouts without this view still bind. Each nav handler opens its screen and
     * then returns focus to the view saved by the menu key; home and login use request code 108.
     */
    @Optional
    @OnClick(R.id.ftvHome)
    protected void homeClicked() {
        startActivityForResult(HomeActivity.createIntent(this, new DynamicMenu.Item()), 108);
        restoreFocus();
    }

    @Optional
    @OnClick(R.id.ftvLogIn)
    protected void logInClicked() {
        startActivityForResult(LandingActivity.createIntent(this, getReferrerPage()), 108);
        restoreFocus();
    }

    @Optional
    @OnClick(R.id.npvProfile)
    protected void profileClicked() {
        startActivity(AccountInfoActivity.createIntent(this, null, getReferrerPage(), deviceHelper.isTv()));
        restoreFocus();
    }

    @Optional
    @OnClick(R.id.tvAdvancedSettings)
    protected void advancedSettingsClicked() {
        startActivity(AdvancedSettingsActivity.createIntent(this, getPageName()));
        restoreFocus();
    }

    @Optional
    @OnClick(R.id.ftvInfo)
    protected void infoClicked() {
        // Only TV opens the info screen; elsewhere the click does nothing.
        if (deviceHelper.isTv()) {
            startActivity(TvInfoActivity.createIntent(this));
            restoreFocus();
        }
    }

    protected void checkPlayServices() {
        // Asks the checker for a status and shows its dialog when the status is not resolved.
        int status = playServicesChecker.getStatus(this);
        if (!playServicesChecker.isResolved(status)) {
            playServicesChecker.showDialog(status, this, null);
        }
    }

    protected void restoreFocus() {
        if (focusedView != null) {
            focusedView.requestFocus();
        }
    }

    /**
     * Hook for the TV menu key when the top navigation is hidden; empty by default.
     */
    protected void onMenuKeyPressed() {

    }

    /**
     * Names the page for analytics events. When it returns empty, onBackPressed falls back to
     * ContextUtils.getPageName.
     */
    protected abstract String getPageName();
}
