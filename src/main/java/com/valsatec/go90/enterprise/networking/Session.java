/*
 * Runs the app's authenticated session against the backend: it logs in with email and password,
 * anonymously or from a stored refresh token, runs the bootup exchange, and stores the tokens and
 * settings it returns. A login goes through requestAuthentication, then requestBootup, then
 * processBootup, which stores the bootup result, fetches generic settings and then global
 * settings, and ends in notifyAuthResult. Each request is wrapped in a Runnable handed to a
 * RetrofitCallback subclass through setRequest before start() is called, and the callback
 * completes a bolts TaskCompletionSource whose task the caller chains on. The reauthInProgress
 * flag and the pendingCallbacks queue are shared by every login path: waiting callbacks are
 * retried on success and dropped on failure. An AlarmManager alarm broadcasts ACTION_TOKEN_REFRESH
 * shortly before the access token expires, and the receiver registered in the constructor then
 * reauthenticates.
 */
package com.valsatec.go90.enterprise.networking;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.AppExpiredException;
import com.valsatec.go90.enterprise.data.DataCache;
import com.valsatec.go90.enterprise.data.DataFetchException;
import com.valsatec.go90.enterprise.data.FacebookUserNotSignedUpException;
import com.valsatec.go90.enterprise.data.InvalidCredentialsException;
import com.valsatec.go90.enterprise.data.ProfileStore;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.ConfigProvider;
import com.valsatec.go90.enterprise.util.CredentialCipher;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ClearableStore;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.settings.FloatPreference;
import com.valsatec.go90.enterprise.settings.GatewayClient;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.model.AuthenticationRequest;
import com.valsatec.go90.enterprise.model.AuthenticationResult;
import com.valsatec.go90.enterprise.model.BootupRequest;
import com.valsatec.go90.enterprise.model.BootupResult;
import com.valsatec.go90.enterprise.model.CDNTagsResult;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.model.Experiment;
import com.valsatec.go90.enterprise.model.GenericSettings;
import com.valsatec.go90.enterprise.model.GeoAccessRequest;
import com.valsatec.go90.enterprise.model.GeoAccessResponse;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.model.LatitudeLongitudeOverride;
import com.valsatec.go90.enterprise.model.NielsenSettings;
import com.valsatec.go90.enterprise.model.ResendEmailRequest;
import com.valsatec.go90.enterprise.model.SignUpException;
import com.valsatec.go90.enterprise.model.SignUpInfo;
import com.valsatec.go90.enterprise.model.SignUpResponse;
import com.valsatec.go90.enterprise.model.UploadToken;
import com.valsatec.go90.enterprise.model.UserData;
import com.valsatec.go90.enterprise.model.VzwEligibility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * One instance holds both the persistent preferences and the in-memory login state, so every login
 * path must go through the same object for the reauthInProgress guard to work.
 */
public class Session {

    private static final String TAG = Session.class.getSimpleName();

    private static final String CLASS_CANONICAL_NAME = Session.class.getCanonicalName();

    /**
     * Sent through LocalBroadcastManager after every completed login attempt; receivers find
     * EXTRA_EXCEPTION only when the attempt failed.
     */
    public static final String ACTION_AUTH_STATUS = CLASS_CANONICAL_NAME + "authStatus";
    public static final String EXTRA_EXCEPTION = CLASS_CANONICAL_NAME + ".exception";
    /**
     * The alarm PendingIntent built in scheduleTokenRefresh and the receiver's IntentFilter both
     * use this action, so the two must stay equal for the refresh alarm to reach the receiver.
     */
    private static final String ACTION_TOKEN_REFRESH =
            CLASS_CANONICAL_NAME + ".ActionTokenRefresh";

    /**
     * Static, so the guard holds for the whole process across Session instances; once set,
     * applyNielsenSettings does nothing again.
     */
    private static boolean nielsenApplied;

    private final SessionApi apiService;

    @Named("anonymousLogin")
    @Inject BooleanPreference anonymousLoginPref;

    @Named("facebookEnabled")
    @Inject BooleanPreference facebookEnabledPref;

    /**
     * Holds the access token encrypted with CredentialCipher; getAccessToken decrypts it on every
     * read.
     */
    @Named("accessToken")
    @Inject ConfigPreference accessTokenPref;

    /**
     * Read as seconds since the epoch: isAccessTokenExpiringSoon and scheduleTokenRefresh multiply
     * it by 1000 and compare it with System.currentTimeMillis.
     */
    @Named("tokenExpiry")
    @Inject GatewayClient tokenExpiryPref;

    /**
     * Encrypted like the access token, and deleted by the authentication, bootup and resend
     * callbacks whenever the server answers 401.
     */
    @Named("refreshToken")
    @Inject ConfigPreference refreshTokenPref;

    @Named("biUrl")
    @Inject ConfigPreference biUrlPref;

    @Named("email")
    @Inject ConfigPreference emailPref;

    /**
     * Stored encrypted so that addCallbackAndReauthenticate can fall back to a full login when the
     * refresh token is rejected.
     */
    @Named("password")
    @Inject ConfigPreference passwordPref;

    @Named("cdnImage")
    @Inject ConfigPreference cdnImagePref;

    @Named("cdnProfileImage")
    @Inject ConfigPreference cdnProfileImagePref;

    @Named("cdnVod")
    @Inject ConfigPreference cdnVodPref;

    /**
     * Set from the bootup result in applyBootupResult and sent with the generic settings request,
     * so it must be stored before fetchGenericSettings runs.
     */
    @Named("uxFilter")
    @Inject ConfigPreference uxFilterPref;

    @Named("profileId")
    @Inject ConfigPreference profileIdPref;

    /**
     * Sent unchanged with every authentication request: credential login, anonymous login and
     * refresh-token authenticate.
     */
    @Named("sessionState")
    @Inject ConfigPreference sessionStatePref;

    @Named("phoneNumber")
    @Inject ConfigPreference phoneNumberPref;

    @Named("underEighteen")
    @Inject BooleanPreference underEighteenPref;

    /**
     * Written by requestBootup, where it is true only when coordinates are sent, and by
     * GeoAccessCallback on success; isGeoAuthorized reads it.
     */
    @Named("locationAllowed")
    @Inject BooleanPreference locationAllowedPref;

    @Named("flag")
    @Inject BooleanPreference flagPref;

    @Named("uiAction")
    @Inject ConfigPreference uiActionPref;

    /**
     * Stored coordinates, used by requestBootup and fetchGeoAccessToken when no enabled override
     * exists.
     */
    @Named("overrideLatitude")
    @Inject FloatPreference latitudePref;
    @Named("overrideLongitude")
    @Inject FloatPreference longitudePref;
    @Inject ObjectPreference<GlobalSettings> globalSettingsPref;
    /**
     * An enabled override takes precedence over the stored latitude and longitude in both
     * requestBootup and fetchGeoAccessToken.
     */
    @Named("overrideLatLong")
    @Inject ObjectPreference<LatitudeLongitudeOverride> latLongOverridePref;
    @Inject ObjectPreference<VzwEligibility> vzwEligibilityPref;
    @Inject ObjectPreference<GenericSettings> genericSettingsPref;
    @Inject ObjectPreference<DynamicMenu> dynamicMenuPref;
    @Inject ObjectPreference<UploadToken> uploadTokenPref;
    @Inject ObjectPreference<Experiment> experimentPref;
    @Inject ObjectPreference<UserData> userDataPref;
    @Named("badgeCount")
    @Inject ClearableStore badgeCount;

    @Inject Gson gson;

    @Inject okhttp3.Cache httpCache;

    /**
     * Both this cache and linearCache are invoked the same way in clearCaches and
     * clearLinearCaches.
     */
    @Named("session")
    @Inject com.d.a.a.a.a.b_2<DataCache.CacheEntry> sessionCache;

    @Named("linear")
    @Inject com.d.a.a.a.a.b_2<DataCache.CacheEntry> linearCache;

    @Inject ProfileStore profileStore;

    /**
     * Supplies the device id, the carrier name, the phone number and the Fire TV check used
     * throughout the request building.
     */
    @Inject FeatureFlags deviceInfo;

    @Inject ConfigProvider nielsenReporter;

    private final Application application;

    // Scheduled broadcast sender
    private PendingIntent refreshAlarmIntent;

    /**
     * Requests waiting for a new login: each is retried once when authentication succeeds, and the
     * list is emptied after success or failure alike.
     */
    private ArrayList<RetryCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Keeps one login running at a time; addCallbackAndReauthenticate and checkSession set it,
     * while notifyAuthResult and resetSession are the only places that clear it.
     */
    private boolean reauthInProgress = false;

    /**
     * In-memory copy of profileIdPref, filled lazily by getProfileId and kept in step by
     * setProfileId.
     */
    private String profileId;

    /**
     * Fired by the alarm from scheduleTokenRefresh; it starts a reauthentication with no callback
     * to retry.
     */
    private BroadcastReceiver tokenRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Logger.debug(TAG, "Token refresh alarm triggered");
            addCallbackAndReauthenticate(null);
        }

    };

    public Session(SessionApi sessionApi, Application application) {
        apiService = sessionApi;
        this.application = application;

        Go90Application.getInstance().getComponent().inject(this);

        // Registered on the application context so the alarm broadcast can reach this instance for
        // as long as the process runs.
        IntentFilter filter = new IntentFilter(ACTION_TOKEN_REFRESH);

        // register broadcast receiver for access token updates
        application.registerReceiver(tokenRefreshReceiver, filter);
    }

    /**
     * Persists the email, password and both tokens encrypted, plus the under-18 flag, then merges
     * the eligibility bitmask from the result; the carrier cache hours are merged later, once
     * global settings arrive.
     */
    private void storeBootupResult(final String email, final String password,
            final BootupResult result) {
        emailPref.set(CredentialCipher.encrypt(email));
        passwordPref.set(CredentialCipher.encrypt(password));

        refreshTokenPref.set(CredentialCipher.encrypt(result.getRefreshToken()));

        accessTokenPref.set(CredentialCipher.encrypt(result.getAccessToken()));

        underEighteenPref.set(result.isUnder18());

        updateVzwEligibility(result, null);
    }

    /**
     * Called by notifyAuthResult on every failure, so a failed login leaves neither tokens nor
     * stored credentials; the profile id, token expiry and cached settings are left untouched.
     */
    public void clearCredentials() {
        Logger.verbose(TAG, "Clearing credentials.");
        refreshTokenPref.delete();
        accessTokenPref.delete();

        emailPref.delete();
        passwordPref.delete();

        underEighteenPref.delete();
        vzwEligibilityPref.delete();
    }

    /**
     * Logs the user out and clears session data.
     */
    public void logout() {
        Logger.verbose(TAG, "Logged out");
        clearCaches();

        // Clear pending token refresh
        if (refreshAlarmIntent != null) {
            Logger.debug(TAG, "Clearing access token refresh alarm");
            // Cancelling the alarm stops the receiver from reauthenticating after the user has
            // logged out.
            AlarmManager alarmManager =
                    (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(refreshAlarmIntent);
            refreshAlarmIntent = null;
        }

        // Fire TV sessions sign in through the Facebook device login flow, so the matching manager
        // must log out.
        if (deviceInfo.isFireTv()) {
            // logout from Facebook
            com.facebook.login.DeviceLoginManager.getInstance().logOut();
        } else {
            com.facebook.login.LoginManager.getInstance().logOut();
        }

        // A logout is reported as a failed authentication, which also clears the stored
        // credentials, drops the waiting callbacks and resets reauthInProgress.
        notifyAuthResult(new AuthenticationException("User logged out"));
    }

    /**
     * Checks only that a token is stored, not whether it has expired; checkSession pairs it with
     * isAccessTokenExpiringSoon.
     */
    public boolean hasAccessToken() {
        return accessTokenPref.isSet();
    }

    public String getAccessToken() {
        return CredentialCipher.decrypt(accessTokenPref.get());
    }
    public Long getTokenExpiry() { return tokenExpiryPref.get(); }

    public String getRefreshToken() {
        return CredentialCipher.decrypt(refreshTokenPref.get());
    }

    /**
     * Stores the first entry of each of the three CDN tag lists, using the keys the server sends.
     */
    public void updateCdnTags(CDNTagsResult result) {
        cdnImagePref.set(extractCdnValue(result, "CDN_Image"));
        cdnProfileImagePref.set(extractCdnValue(result, "CDN_Profile_Image"));
        cdnVodPref.set(extractCdnValue(result, "CDN_snj_Vod001"));
    }

    /**
     * Writes both the field and the preference, so getProfileId returns the new value without
     * reading the preference.
     */
    private void setProfileId(String profileId) {
        this.profileId = profileId;
        profileIdPref.set(profileId);
    }

    /**
     * If global settings are not stored yet, nothing happens and the flag stays false, so a later
     * call tries again. Once they exist, the flag is set even when they hold no Nielsen block.
     */
    public void applyNielsenSettings() {
        if (!nielsenApplied && globalSettingsPref.get() != null) {
            NielsenSettings nielsenSettings =
                    globalSettingsPref.get().getGlobalNielsenSettings();
            if (nielsenSettings != null) {
                nielsenReporter.applyNielsenSettings(nielsenSettings);
            }
            nielsenApplied = true;
        }
    }

    /**
     * Same as resetSession: caches are cleared and a new bootup starts at once.
     */
    public void refreshSession() {
        resetSession();
    }

    /**
     * Starts the bootup request with the given refresh token and feeds its task into processBootup
     * along with the credentials to store.
     */
    public void bootup(final String email, final String password, final String refreshToken) {
        processBootup(email, password, requestBootup(refreshToken));
    }

    /**
     * The two onSuccessTask steps run only while everything before them succeeded; any fault skips
     * straight to the continueWith step. For example, a failed generic settings fetch never
     * requests global settings and ends in notifyAuthResult with the DataFetchException, which
     * clears the credentials.
     */
    public void processBootup(final String email, final String password,
            bolts.Task<BootupResult> bootupTask) {
        bootupTask.onSuccessTask(new bolts.Continuation<BootupResult, bolts.Task<GenericSettings>>() {

            @Override
            public bolts.Task<GenericSettings> then(bolts.Task<BootupResult> task) throws Exception {
                BootupResult result = task.getResult();

                // Must run before fetchGenericSettings, which reads the access token stored here
                // and the uxFilter stored by applyBootupResult.
                storeBootupResult(email, password, result);


                experimentPref.set(result.getExperiment());
                userDataPref.set(result.getData());

                biUrlPref.set(result.getBiUrl());
                // The profile id must be set before setLogUserId, which reads it back through
                // getProfileId.
                setProfileId(result.getProfileId());
                setLogUserId();
                applyBootupResult(result);

                return fetchGenericSettings();
            }
        }).onSuccessTask(new bolts.Continuation<GenericSettings, bolts.Task<GlobalSettings>>() {
            @Override
            public bolts.Task<GlobalSettings> then(bolts.Task<GenericSettings> task) throws Exception {
                GenericSettings genericSettings = task.getResult();
                // The settings are stored before the CDN tags are taken out of them, so later
                // readers see both together.
                genericSettingsPref.set(genericSettings);

                updateCdnTags(genericSettings.getCdnTags());

                return fetchGlobalSettings();
            }
        }).continueWith(new bolts.Continuation<GlobalSettings, Void>() {
            @Override
            public Void then(bolts.Task<GlobalSettings> task) throws Exception {
                if (task.isFaulted()) {
                    Logger.error(TAG, "Failed to process bootup", task.getError());
                    notifyAuthResult(task.getError());
                } else {
                    GlobalSettings globalSettings = task.getResult();
                    globalSettingsPref.set(globalSettings);
                    // Only the carrier cache hours are merged here; the bitmask was merged earlier
                    // from the bootup result.
                    updateVzwEligibility(null, globalSettings);

                    applyNielsenSettings();
                    // Waiting callbacks are retried inside this call, before facebookEnabledPref
                    // is updated and the profile store is refreshed.
                    notifyAuthResult(null);
                    facebookEnabledPref.set(globalSettings.isFacebookEnabled());
                    profileStore.refresh(application);
                }
                return null;
            }
        });
    }

    /**
     * The expiry must be stored before scheduleTokenRefresh, which reads tokenExpiryPref to time
     * the alarm.
     */
    private void applyBootupResult(BootupResult result) {
        tokenExpiryPref.set(result.getExpiresIn());
        scheduleTokenRefresh();

        String uiActions = result.getUiActionAsString();
        uiActionPref.set(uiActions);
        uxFilterPref.set(result.getUxFilter());

        // A deprecated state only shows a toast; the login still goes on.
        if (result.getAppState().equalsIgnoreCase("deprecated")) {
            Toast.makeText(Go90Application.getInstance(), R.string.app_deprecated_message,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the login paths, this does not store anything or notify auth listeners; the caller
     * handles the SignUpResponse or SignUpException on the returned task.
     */
    public bolts.Task<SignUpResponse> signUp(final SignUpInfo info) {
        final bolts.TaskCompletionSource<SignUpResponse> taskSource = new bolts.TaskCompletionSource<>();
        final SignUpCallback callback = new SignUpCallback(taskSource, gson);
        callback.setRequest(new Runnable() {
            @Override public void run() {
                apiService.signUp(getAuthHeader(), info).enqueue(callback);
            }
        });
        callback.start();

        return taskSource.getTask();
    }

    /**
     * Turns the tag's string form into a single value: after the outer characters are trimmed,
     * split(",")[0] keeps the text before the first comma, or the whole text when there is no
     * comma.
     */
    private String extractCdnValue(CDNTagsResult cdnTagsResult, String key) {
        String rawValue = cdnTagsResult.getCdnTag(key).toString();
        // drop the enclosing brackets and keep the first entry
        String fixedValue = rawValue.substring(1/(Go90Application.getInstance().flags + 1), rawValue.length() -
                1);
        return fixedValue.split(",")[0];
    }

    /**
     * A null callback, as sent by the refresh alarm, checkSession and resetSession, only triggers
     * the login. While a login is running, later calls just queue their callback, which then waits
     * for the running attempt. A fresh attempt first tries bootup with the stored refresh token
     * and falls back to a full email and password login when that fails.
     */
    public void addCallbackAndReauthenticate(final RetryCallback callback) {
        Logger.debug(TAG, "Adding a callback to the waiting queue:" + callback);
        if (callback != null) {
            pendingCallbacks.add(callback);
        }

        if (!reauthInProgress) {
            Logger.debug(TAG, "Reauthenticating");
            reauthInProgress = true;
            // The stored values are decrypted now and captured, so the fallback login and
            // processBootup use the credentials as they were when this attempt started.
            final String refreshToken = CredentialCipher.decrypt(refreshTokenPref.get());
            final String email = CredentialCipher.decrypt(emailPref.get());
            final String password = CredentialCipher.decrypt(passwordPref.get());

            requestBootup(refreshToken)
                    .continueWith(new bolts.Continuation<BootupResult, Void>() {
                        @Override
                        public Void then(bolts.Task<BootupResult> task) throws Exception {
                            if (!isBootupSuccessful(task)) {
                                // Credentials give a second chance through loginWithCredentials,
                                // which reports its own result; without them the bootup failure
                                // ends the attempt.
                                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                                    loginWithCredentials(email, password);
                                } else {
                                    Exception exception;

                                    // AppExpiredException is passed on unwrapped so receivers can
                                    // tell an obsolete app from an ordinary failure.
                                    if (task.getError() instanceof AppExpiredException) {
                                        exception = task.getError();
                                    } else {
                                        exception = new AuthenticationException(task.getError());

                                    }
                                    notifyAuthResult(exception);
                                }
                            } else {
                                // The bootup task has already completed, so processBootup chains
                                // straight onto its result and stores the same credentials again.
                                processBootup(email, password, task);
                            }
                            return null;
                        }
                    });
        }
    }

    /**
     * Gets a new refresh token from the credentials, then boots up with it; reauthInProgress stays
     * true until one of the notifyAuthResult calls below, or processBootup, ends the attempt.
     */
    private void loginWithCredentials(final String email, final String password) {
        requestAuthentication(email, password, deviceInfo.getDeviceId(), sessionStatePref.get(), null)
                .onSuccessTask(new bolts.Continuation<AuthenticationResult, bolts.Task<BootupResult>>() {
                    @Override
                    public bolts.Task<BootupResult> then(bolts.Task<AuthenticationResult> task)
                            throws Exception {
                        AuthenticationResult result = task.getResult();
                        return requestBootup(result.getRefreshToken());
                    }
                })
                .continueWith(new bolts.Continuation<BootupResult, Void>() {
                    @Override
                    public Void then(bolts.Task<BootupResult> task) throws Exception {
                        if (!isBootupSuccessful(task)) {
                            // When the task is not faulted, the bootup returned no access token,
                            // so a fixed message replaces the missing error.
                            if (task.isFaulted()) {
                                if (task.getError() instanceof AppExpiredException) {
                                    notifyAuthResult(task.getError());
                                } else {
                                    notifyAuthResult(new AuthenticationException(task.getError()));
                                }
                            } else {
                                notifyAuthResult(new AuthenticationException("No auth token returned"));
                            }
                        } else {
                            processBootup(email, password, task);
                        }
                        return null;
                    }
                });
    }

    /**
     * Makes sure a usable session exists. A stored access token that is not about to expire is
     * kept. Otherwise the session reauthenticates from the stored refresh token or credentials,
     * or logs in anonymously when none are stored. Either way the outcome is broadcast as
     * ACTION_AUTH_STATUS.
     */
    public void checkSession() {
        // A stored token with at least a minute left is enough, and nothing is sent.
        if (hasAccessToken() && !isAccessTokenExpiringSoon()) {
            return;
        }
        // Either a stored refresh token or a stored email is enough to try reauthentication; with
        // neither, the only option is an anonymous login.
        if (refreshTokenPref.isSet() || emailPref.isSet()) {
            addCallbackAndReauthenticate(null);
        } else if (!reauthInProgress) {
            // Requests refused meanwhile wait for this login, as for a reauthentication.
            reauthInProgress = true;
            loginAnonymously();
        }
    }

    /**
     * Authenticates the anonymous user against the server.
     */
    public void loginAnonymously() {
        // No email, password or refresh token is sent; the server gives back a refresh token,
        // which is then used for bootup.
        requestAuthentication(null, null, deviceInfo.getDeviceId(), sessionStatePref.get(), null)
                .onSuccessTask(new bolts.Continuation<AuthenticationResult, bolts.Task<BootupResult>>() {
                    @Override
                    public bolts.Task<BootupResult> then(bolts.Task<AuthenticationResult> task)
                            throws Exception {
                        AuthenticationResult result = task.getResult();
                        return requestBootup(result.getRefreshToken());
                    }
                })
                .continueWith(new bolts.Continuation<BootupResult, Void>() {
                    @Override
                    public Void then(bolts.Task<BootupResult> task) throws Exception {
                        if (isBootupSuccessful(task)) {
                            // Null credentials are passed, so no email or password is available
                            // for a later fallback login.
                            processBootup(null, null, task);
                        } else {
                            Exception exception;

                            if (task.getError() instanceof AppExpiredException) {
                                exception = task.getError();
                            } else {
                                Logger.error(TAG, "Failed to login anonymously", task.getError());
                                exception = new AuthenticationException(task.getError());
                            }

                            Logger.verbose(TAG, "Anonymous auth failed");
                            notifyAuthResult(exception);
                        }
                        return null;
                    }
                });
    }

    /**
     * Exchanges a refresh token for a new authentication result without credentials; only the
     * callback's 401 handling touches stored state.
     */
    public bolts.Task<AuthenticationResult> authenticate(final String refreshToken) {
        return requestAuthentication(null, null, deviceInfo.getDeviceId(), sessionStatePref.get(),
                refreshToken);
    }

    /**
     * A non-faulted task with no result, as a cancelled task has, or a result without an access
     * token also counts as failure.
     */
    public boolean isBootupSuccessful(bolts.Task<BootupResult> task) {
        if (task.isFaulted()) {
            return false;
        } else {
            BootupResult result = task.getResult();
            return (result != null && result.getAccessToken() != null);
        }
    }

    /**
     * Builds the bootup request from the device's time zone, locale country, carrier, phone number
     * and optional coordinates, then sends it with the client auth header.
     */
    public bolts.Task<BootupResult> requestBootup(final String refreshToken) {
        final bolts.TaskCompletionSource<BootupResult> taskSource = new bolts.TaskCompletionSource<>();
        final BootupCallback callback = new BootupCallback(taskSource);

        String timezone = TimeZone.getDefault().getID();
        String countryCode = Locale.getDefault().getCountry();
        String carrierName = deviceInfo.getCarrierName();
        String phoneNumber;
        // Without the phone-state permission the stored number is blanked, so an older stored
        // number is not sent.
        if (ContextCompat.checkSelfPermission(Go90Application.getInstance(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            phoneNumberPref.set("");
        } else {
            deviceInfo.loadPhoneNumber(phoneNumberPref);
        }
        phoneNumber = phoneNumberPref.get();
        Float overridenLatitude = null;
        Float overridenLongitude = null;

        boolean isLocationAllowed = ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // locationAllowedPref ends up true only when coordinates are actually put in the request,
        // either from an enabled override or from both stored values.
        if (isLocationAllowed) {
            LatitudeLongitudeOverride latLongOverride = latLongOverridePref.get();
            if (latLongOverride != null && latLongOverride.isEnabled()) {
                overridenLatitude = (float) latLongOverride.getLatitude();
                overridenLongitude = (float) latLongOverride.getLongitude();
                locationAllowedPref.set(true);
            } else if (latitudePref.isSet() && longitudePref.isSet()) {
                overridenLatitude = latitudePref.get();
                overridenLongitude = longitudePref.get();
                locationAllowedPref.set(true);
            } else {
                locationAllowedPref.set(false);
            }
        } else {
            locationAllowedPref.set(false);
        }

        // The number is left out when it is empty, or when the device does not require one and
        // reports a carrier name. For example, with required false and carrier "X" it is omitted;
        // with required true and a stored number, the number is sent.
        String requestPhoneNumber = (!deviceInfo.isPhoneNumberRequired()
                && !TextUtils.isEmpty(deviceInfo.getCarrierName())) || TextUtils.isEmpty(phoneNumber)
                ? null : phoneNumber;

        final BootupRequest bootupRequest =
                new BootupRequest(refreshToken, timezone, countryCode, carrierName,
                        deviceInfo.getDeviceId(), requestPhoneNumber, overridenLatitude, overridenLongitude,
                        anonymousLoginPref.get());

        Logger.verbose(TAG, "Booting up: TZ=" + timezone + ", CC=" + countryCode + ", CN=" +
                carrierName + ", DI=" + deviceInfo.getDeviceId() + ", PN=" + phoneNumber + ", " +
                "LAT/LONG=" + overridenLatitude + "/" + overridenLongitude);
        callback.setRequest(new Runnable() {
            @Override public void run() {
                apiService.bootup(getAuthHeader(), bootupRequest).enqueue(callback);
            }
        });
        callback.start();
        return taskSource.getTask();
    }


    /**
     * Raised by fetchGeoAccessToken when no stored coordinates exist, without any network call.
     */
    public static class GeoException extends Exception {

        public GeoException(final String message) {
            super(message);
        }
    }

    /**
     * On success the geo access token replaces the stored access token, encrypted, and marks
     * location as allowed; an empty token or a non-2xx status fails the task with a
     * DataFetchException.
     */
    private class GeoAccessCallback extends RetrofitCallback<GeoAccessResponse> {
        private final bolts.TaskCompletionSource<Void> taskSource;

        private GeoAccessCallback(bolts.TaskCompletionSource<Void> taskSource) {
            this.taskSource = taskSource;
        }

        @Override
        protected void handleResponse(Response<GeoAccessResponse> response) {
            if (response.isSuccessful()) {
                GeoAccessResponse geoResponse = response.body();
                if (!TextUtils.isEmpty(geoResponse.getAccessToken())) {
                    String authToken = geoResponse.getAccessToken();
                    accessTokenPref.set(CredentialCipher.encrypt(authToken));
                    locationAllowedPref.set(true);
                    geoResponse.getExpiresIn();

                    taskSource.setResult((Void) null);
                } else {
                    taskSource.setError(new DataFetchException("No access token provided"));
                }
            } else {
                taskSource.setError(new DataFetchException("Failed to get a geo access token "));
            }
        }

        @Override
        public void onFailure(Call<GeoAccessResponse> call, Throwable t) {
            taskSource.setError(new DataFetchException(t));
        }
    }

    /**
     * Both stored coordinates must exist even when an enabled override supplies the values
     * actually sent; without them the returned task has already failed with a GeoException.
     */
    public bolts.Task<Void> fetchGeoAccessToken() {
        final bolts.TaskCompletionSource<Void> taskSource = new bolts.TaskCompletionSource<>();
        final GeoAccessCallback callback = new GeoAccessCallback(taskSource);

        bolts.Task<Void> task;
        if (latitudePref.isSet() && longitudePref.isSet()) {
            float latitude;
            float longitude;
            LatitudeLongitudeOverride latLongOverride = latLongOverridePref.get();
            if (latLongOverride != null && latLongOverride.isEnabled()) {
                latitude = (float) latLongOverride.getLatitude();
                longitude = (float) latLongOverride.getLongitude();

            } else {
                latitude = latitudePref.get();
                longitude = longitudePref.get();

            }
            final GeoAccessRequest request = new GeoAccessRequest(latitude, longitude);

            callback.setRequest(new Runnable() {
                @Override public void run() {
                    // This call passes the decrypted access token itself, not the client auth
                    // header that the login requests use.
                    apiService.requestGeoAccess(getAccessToken(), request).enqueue(callback);
                }
            });
            callback.start();

            task = taskSource.getTask();
        } else {
            taskSource.setError(new GeoException("Lat/Long not yet available."));
            task = taskSource.getTask();
        }

        return task;
    }


    /**
     * Every authentication variant goes through here; which of email and password or refreshToken
     * is null decides the kind of login the server performs.
     */
    public bolts.Task<AuthenticationResult> requestAuthentication(final String email,
            final String password, final String deviceId, final String sessionState,
            final String refreshToken) {
        final bolts.TaskCompletionSource<AuthenticationResult> taskSource = new bolts.TaskCompletionSource<>();
        final AuthenticationCallback callback = new AuthenticationCallback(taskSource);

        final AuthenticationRequest request =
                new AuthenticationRequest(email, password, deviceId, sessionState, refreshToken);

        callback.setRequest(new Runnable() {
            @Override public void run() {
                apiService.authenticate(getAuthHeader(), request).enqueue(callback);
            }
        });
        callback.start();

        return taskSource.getTask();
    }

    /**
     * Exactly one listener method is called for each request: onAppExpired for an obsolete app,
     * onResendFailed for any other error, onResendSucceeded otherwise.
     */
    public void resendEmail(final ResendEmailListener listener, String email) {
        sendResendEmailRequest(email).continueWith(new bolts.Continuation<Void, Void>() {
            @Override public Void then(bolts.Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    if (task.getError() instanceof AppExpiredException) {
                        listener.onAppExpired();
                    } else {
                        listener.onResendFailed();
                    }
                } else {
                    listener.onResendSucceeded();
                }
                return null;
            }
        });
    }

    private bolts.Task<Void> sendResendEmailRequest(final String email) {
        final bolts.TaskCompletionSource<Void> taskSource = new bolts.TaskCompletionSource<>();
        final ResendEmailCallback callback = new ResendEmailCallback(taskSource);

        final ResendEmailRequest request = new ResendEmailRequest(email);
        callback.setRequest(new Runnable() {
            @Override public void run() {
                apiService.resendEmail(getAuthHeader(), request).enqueue(callback);
            }
        });
        callback.start();

        return taskSource.getTask();
    }

    /**
     * Every login attempt ends here. A failure clears the stored credentials and drops the waiting
     * callbacks without running them; a success retries each one first. Both cases clear
     * reauthInProgress and send the local ACTION_AUTH_STATUS broadcast.
     */
    private void notifyAuthResult(Exception e) {
        Intent intent = new Intent(ACTION_AUTH_STATUS);
        if (e != null) {
            clearCredentials();
            intent.putExtra(EXTRA_EXCEPTION, e);
            Logger.error(TAG, "Authentication failed", e);
        } else {
            Logger.info(TAG, "Authentication succeeded");
            for (RetryCallback cb : pendingCallbacks) {
                Logger.debug(TAG, "Retrying callback in waiting queue: " + cb);
                cb.retry();
            }
        }

        // The queue is emptied after the retries, so a callback is never retried twice for one
        // success.
        pendingCallbacks.clear();
        reauthInProgress = false;

        LocalBroadcastManager
                .getInstance(application)
                .sendBroadcast(intent);
    }

    /**
     * An empty field, as after a restart, is refilled from the preference; an empty preference
     * gives back that same empty value.
     */
    public String getProfileId() {
        if (TextUtils.isEmpty(profileId)) {
            profileId = profileIdPref.get();
        }

        return profileId;
    }

    /**
     * Skipped when no profile id is known, so the logger keeps any user id it already has.
     */
    public void setLogUserId() {
        if (!TextUtils.isEmpty(getProfileId())) {
            Logger.setUserId(getProfileId());
        }
    }

    /**
     * Only an explicit true means under eighteen, so an unset value counts as adult.
     */
    public boolean isAdult() {
        return !Boolean.TRUE.equals(underEighteenPref.get());
    }

    /**
     * Builds a Basic-style client header from a client name and version for Fire TV, tablet or
     * phone, joined by a colon to a device key, then Base64 encoded after the prefix taken from
     * resources.
     */
    public String getAuthHeader() {
        String deviceId, clientAndVer;

        if (deviceInfo.isFireTv()) {
            clientAndVer = "firetv-debug-1.0";
            deviceId = "e986dd7d0<4gf07f490;d9:0i38<78:i4;<7";
        } else if (application.getResources().getBoolean(R.bool.isTablet)) {
            clientAndVer = "android-tablet-release-2.12";
            deviceId = "38g<39360479807d3i0e65f0:54ih:<9d83<";
        } else {
            clientAndVer = "android-phone-release-2.12";
            deviceId = "idde467<09fh607fd60d34706i5gfii;9g38";
        }

        // The stored device keys are not used as they stand; ContextUtils.shiftCharacters
        // transforms each one with an offset of -3 before it goes into the header.
        deviceId = ContextUtils.shiftCharacters(deviceId, -3);

        String clientAndDevice = clientAndVer + ":" + deviceId;
        // NO_WRAP keeps Base64 from adding line breaks, which would break the single-line header
        // value.
        String credentialsInBase64 =
                Base64.encodeToString(clientAndDevice.getBytes(), Base64.NO_WRAP).trim();
        String basicAuthHeaderPrefix = application.getResources().getString(R.string.basic);
        StringBuilder authHeaderBuilder = new StringBuilder()
                .append(basicAuthHeaderPrefix)
                .append(" ")
                .append(credentialsInBase64);
        return authHeaderBuilder.toString();
    }

    /**
     * Authorised with the access token, not the client header, and filtered by the stored
     * uxFilter; both must be set before this runs.
     */
    private bolts.Task<GenericSettings> fetchGenericSettings() {
        final bolts.TaskCompletionSource<GenericSettings> taskSource = new bolts.TaskCompletionSource<>();
        final GenericSettingsCallback callback = new GenericSettingsCallback(taskSource);

        callback.setRequest(new Runnable() {
            @Override public void run() {
                apiService.getGenericSettings(getAccessToken(), uxFilterPref.get()).enqueue(callback);
            }
        });
        callback.start();

        return taskSource.getTask();
    }

    /**
     * Authorised with the client header alone, so it does not depend on the stored access token.
     */
    private bolts.Task<GlobalSettings> fetchGlobalSettings() {
        final bolts.TaskCompletionSource<GlobalSettings> taskSource = new bolts.TaskCompletionSource<>();
        final GlobalSettingsCallback callback = new GlobalSettingsCallback(taskSource);

        callback.setRequest(new Runnable() {
            @Override public void run() {
                apiService.getGlobalSettings(getAuthHeader()).enqueue(callback);
            }
        });
        callback.start();

        return taskSource.getTask();
    }

    /**
     * Turns the authentication response into the task result. A 2xx response without a refresh
     * token is an error. A 401 deletes the stored refresh token and is reported either as an
     * expired app or as invalid credentials, and a 403 marks a Facebook user who has not signed
     * up.
     */
    private class AuthenticationCallback extends RetrofitCallback<AuthenticationResult> {
        private bolts.TaskCompletionSource<AuthenticationResult> taskSource;

        public AuthenticationCallback(bolts.TaskCompletionSource<AuthenticationResult> taskSource) {
            this.taskSource = taskSource;
        }

        @Override
        public void handleResponse(Response<AuthenticationResult> response) {
            if (response.isSuccessful()) {
                AuthenticationResult authResult = response.body();
                if (authResult.getRefreshToken() != null) {
                    taskSource.setResult(authResult);
                } else {
                    AuthenticationException exception =
                            new AuthenticationException("No refresh token was provided");
                    taskSource.setError(exception);
                }
            } else {
                Exception exception;
                Logger.warn(TAG, "AuthCallBack: Response code:" + response.code() +
                        "\tResponse message:" + response.message());
                if (response.code() == 401) {
                    refreshTokenPref.delete();

                    // isAppObsolete reads the error body, so it can be checked only once per
                    // response.
                    exception = isAppObsolete(response.errorBody()) ?
                            new AppExpiredException() :
                            new InvalidCredentialsException("Invalid email address or password");
                } else if (response.code() == 403) {
                    exception = new FacebookUserNotSignedUpException("New Facebook User");

                } else {
                    exception = new AuthenticationException("Bad HTTP Status code", response.code());
                }

                taskSource.setError(exception);
            }
        }

        @Override
        public void onFailure(Call<AuthenticationResult> call, Throwable t) {
            AuthenticationException exception = new AuthenticationException(t);
            taskSource.setError(exception);
        }
    }

    /**
     * A 2xx response counts only if it carries a non-empty access token; a 401 deletes the stored
     * refresh token so the next attempt does not reuse it.
     */
    private class BootupCallback extends RetrofitCallback<BootupResult> {
        private final bolts.TaskCompletionSource<BootupResult> taskSource;

        private BootupCallback(bolts.TaskCompletionSource<BootupResult> taskSource) {
            this.taskSource = taskSource;
        }

        @Override
        protected void handleResponse(Response<BootupResult> response) {
            if (response.isSuccessful()) {
                BootupResult result = response.body();
                if (!TextUtils.isEmpty(result.getAccessToken())) {
                    // Cleared after any successful bootup, anonymous ones included, so the next
                    // bootup request sends false.
                    anonymousLoginPref.set(false);
                    taskSource.setResult(result);
                } else {
                    taskSource.setError(new AuthenticationException("No access token provided"));
                }
            } else {
                Exception exception;
                if (response.code() == 401) {
                    refreshTokenPref.delete();
                    exception = isAppObsolete(response.errorBody()) ?
                            new AppExpiredException() :
                            new AuthenticationException("Bad HTTP Status code", response.code());
                } else {
                    exception = new AuthenticationException("Bad HTTP Status code", response
                            .code());
                }
                taskSource.setError(exception);
            }
        }

        @Override
        public void onFailure(Call<BootupResult> call, Throwable t) {
            taskSource.setError(new AuthenticationException(t));
        }
    }

    /**
     * A successful sign-up clears the session caches. A failed one keeps the generic message and
     * tries to parse the error body as a SignUpResponse.
     */
    private class SignUpCallback extends RetrofitCallback<SignUpResponse> {
        private final bolts.TaskCompletionSource<SignUpResponse> taskSource;

        private Gson gson;

        private SignUpCallback(bolts.TaskCompletionSource<SignUpResponse> taskSource, Gson gson) {
            this.taskSource = taskSource;
            this.gson = gson;
        }

        @Override
        protected void handleResponse(Response<SignUpResponse> response) {
            if (response.isSuccessful()) {
                clearCaches();
                taskSource.setResult(response.body());
            } else {
                Exception exception;
                String message = Go90Application.getInstance()
                        .getString(R.string.sign_up_failure_generic_message);

                String body = null;
                try {
                    // If reading the body fails, body stays null; Gson returns null for null
                    // input, so the generic message and a null response are used.
                    body = response.errorBody().string();
                } catch (IOException e) {
                    Logger.error(TAG, "Could not parse error response", e);
                }

                SignUpResponse signUpResponse = null;
                try {
                    signUpResponse = gson.fromJson(body, SignUpResponse.class);
                } catch (Exception e) {
                    // the raw body is used as the message when it is not valid JSON
                    message = body;
                }

                exception = new SignUpException(message, response.code(), signUpResponse);
                taskSource.setError(exception);
            }
        }

        @Override
        public void onFailure(Call<SignUpResponse> call, Throwable t) {
            taskSource.setError(new DataFetchException(t));
        }
    }

    /**
     * A plain text search, not a JSON parse: a body such as {"appState":"obsolete"} gives true,
     * and a null body gives false. Reading the body consumes it.
     */
    public static boolean isAppObsolete(ResponseBody responseBody) {
        if (responseBody == null) {
            return false;
        }

        try {
            String body = responseBody.string();
            return (body != null && body.contains("appState") && body.contains("obsolete"));
        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A 401 deletes the stored refresh token and is reported as an expired app when the body says
     * so; any other non-2xx status becomes a SessionException that includes the code.
     */
    private class ResendEmailCallback extends RetrofitCallback<Void> {
        private bolts.TaskCompletionSource<Void> taskSource;

        public ResendEmailCallback(bolts.TaskCompletionSource<Void> taskSource) {
            this.taskSource = taskSource;
        }

        @Override
        public void handleResponse(Response<Void> response) {
            Exception exception;

            if (response.isSuccessful()) {
                taskSource.setResult((Void) null);
            } else {
                if (response.code() == 401) {
                    refreshTokenPref.delete();
                    exception = isAppObsolete(response.errorBody()) ?
                            new AppExpiredException() :
                            new SessionException(
                                    "Resend email call reported status code " + response.code());
                } else {
                    exception =
                            new SessionException("Resend email call reported status code " + response
                                    .code());
                }

                taskSource.setError(exception);
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            SessionException exception = new SessionException(t);
            taskSource.setError(exception);
        }
    }

    /**
     * Static, so it cannot touch session state; it only passes the body, or a DataFetchException
     * with code and message, to the task.
     */
    private static final class GlobalSettingsCallback
            extends RetrofitCallback<GlobalSettings> {
        private final bolts.TaskCompletionSource<GlobalSettings> taskSource;

        private GlobalSettingsCallback(bolts.TaskCompletionSource<GlobalSettings> taskSource) {
            this.taskSource = taskSource;
        }

        @Override protected void handleResponse(Response<GlobalSettings> response) {
            if (response.isSuccessful()) {
                taskSource.setResult(response.body());
            } else {
                taskSource.setError(new DataFetchException(
                        "Failed to fetch GlobalSettings:" + response.code() + ":" + response
                                .message()));
            }
        }

        @Override public void onFailure(Call<GlobalSettings> call, Throwable t) {
            taskSource.setError(new DataFetchException(t));
        }
    }

    /**
     * Same pattern as GlobalSettingsCallback, for the generic settings request.
     */
    private static final class GenericSettingsCallback
            extends RetrofitCallback<GenericSettings> {
        private final bolts.TaskCompletionSource<GenericSettings> taskSource;

        private GenericSettingsCallback(bolts.TaskCompletionSource<GenericSettings> taskSource) {
            this.taskSource = taskSource;
        }

        @Override protected void handleResponse(Response<GenericSettings> response) {
            if (response.isSuccessful()) {
                taskSource.setResult(response.body());
            } else {
                taskSource.setError(new DataFetchException(
                        "Failed to fetch GenericSettings:" + response.code() + ":" + response
                                .message()));
            }
        }

        @Override public void onFailure(Call<GenericSettings> call, Throwable t) {
            taskSource.setError(new DataFetchException(t));
        }
    }

    /**
     * Checks the raw stored value, so a stored encrypted value of any content counts as set.
     */
    public boolean isEmailUnset() {
        return emailPref.get() == null;
    }

    /**
     * Clears cached session data.
     */
    public void clearCaches() {
        sessionCache.c();
        linearCache.c();
        dynamicMenuPref.delete();
        badgeCount.clear();

        uiActionPref.delete();

        try {
            httpCache.evictAll();
        } catch (IOException e) {
            Logger.error(TAG, "Error trying to delete okHttpCache:", e);
        }
    }

    /**
     * Removes only cached HTTP responses whose URL contains "/schedule", through the iterator's
     * remove. For example, a URL ending in /schedule?day=1 is evicted and every other entry is
     * kept.
     */
    public void clearLinearCaches() {
        sessionCache.c();
        linearCache.c();

        try {
            final Iterator<String> urlIterator = httpCache.urls();
            while (urlIterator.hasNext()) {
                String url = urlIterator.next();
                if (url != null && url.contains("/schedule")) {
                    Logger.debug(TAG, "Removing URL " + url + " from cache.");
                    urlIterator.remove();
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "Error while evicting linear caches", e);
        }
    }

    public interface ResendEmailListener {
        void onResendSucceeded();

        void onAppExpired();

        void onResendFailed();
    }

    /**
     * True only when location was marked allowed and an access token is stored.
     */
    public boolean isGeoAuthorized() {
        return locationAllowedPref.get() && !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * Asks the in-US check of the global settings whether the viewer is in the US; without a
     * configured check there is nothing to validate. Blocks on the network, so callers run it off
     * the main thread.
     */
    public boolean isPresenceValidated() {
        GlobalSettings settings = globalSettingsPref.get();
        String url = settings == null ? null : settings.getInUsCheckUrl();
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        try {
            // Any non-2xx answer counts as not validated, just like a network failure.
            return apiService.checkPresence(url, getAccessToken()).execute().isSuccessful();
        } catch (IOException e) {
            Logger.warn(TAG, "In-US check failed", e);
            return false;
        }
    }

    /**
     * Under a minute left counts as expiring. For example, an expiry of 1,000,000 s is
     * 1,000,000,000 ms; at 999,950,000 ms now, 50,000 ms remain, so it returns true. An expiry of
     * 0 is always in the past.
     */
    public boolean isAccessTokenExpiringSoon() {
        long expirationTime = tokenExpiryPref.get() * 1000L;
        long timeLeft = expirationTime - System.currentTimeMillis();
        return (timeLeft < 60000);
    }

    /**
     * Nothing is scheduled when 10 seconds or less remain. The wall-clock gap is turned into an
     * offset from elapsedRealtime, so a change of the device clock after scheduling does not move
     * the alarm. For example, with 3,600,000 ms remaining, up to 360,000 ms is taken off; a
     * multiplier of 0.5 fires after 3,420,000 ms.
     */
    public void scheduleTokenRefresh() {
        AlarmManager alarmManager =
                (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);

        final long nowInMillis = System.currentTimeMillis();
        final long expirationMillis = tokenExpiryPref.get() * 1000L;
        final long remainingMillis = expirationMillis - nowInMillis;

        // Only schedule a refresh if we have time before the token expires
        if (remainingMillis > 10000L) {
            // bring the refresh forward by a random share of up to 10% of the remaining time
            final long randomizationTime = remainingMillis / 10L;
            final double randomMultiplier = new Random().nextDouble();
            final long millisRemainingRandomized =
                    (long) (remainingMillis - (randomizationTime * randomMultiplier));

            Intent intent = new Intent(ACTION_TOKEN_REFRESH);
            // The intent, request code and flags are the same on every call, so the matching
            // PendingIntent comes back and AlarmManager.set replaces any earlier refresh alarm
            // rather than adding one.
            refreshAlarmIntent = PendingIntent.getBroadcast(application, 0, intent, 0);

            Logger.debug(TAG, "Scheduling access token renewal in " + millisRemainingRandomized +
                    "ms");

            alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                    millisRemainingRandomized + SystemClock.elapsedRealtime(), refreshAlarmIntent);
        }
    }

    /**
     * Merges into the stored eligibility, or into a new one when none is stored: a null result
     * keeps the bitmask, and null settings keep the carrier cache hours.
     */
    private void updateVzwEligibility(final BootupResult result, final GlobalSettings settings) {
        VzwEligibility vzwEligibility = vzwEligibilityPref.get();
        if (vzwEligibility == null) {
            vzwEligibility = new VzwEligibility();
        }

        if (result != null)
            vzwEligibility.setBitmask(result.getVzwEligibility());

        if (settings != null)
            vzwEligibility.setCarrierNameCacheHours(settings.getCarrierNameCacheHours());

        vzwEligibilityPref.set(vzwEligibility);
    }

    /**
     * Resets session and forces a relogin attempt.
     */
    public void resetSession() {
        // Clearing the flag first makes addCallbackAndReauthenticate start a new bootup even while
        // another attempt is still running.
        reauthInProgress = false;
        clearCaches();
        addCallbackAndReauthenticate(null);
    }
}
