/*
 * Stand-in for the Facebook Android SDK's com.facebook.login.LoginManager (the SDK is a sign-in
 * service that is not served here). It signs nobody in: a login ends as cancelled, reported as the
 * SDK reports a login activity result, through the callback manager registered for it.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.lang.ref.WeakReference;
import java.util.Collection;

public class LoginManager {

    /** The request code the SDK reserves for login results. */
    static final int LOGIN_REQUEST_CODE = 0xface;

    private static volatile LoginManager instance;

    /** The callback manager registered last, the one of the screen that bound last. */
    private WeakReference<CallbackManager> loginCallbackManager = new WeakReference<>(null);

    LoginManager() {
    }

    /** The shared phone login manager. */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the callback for login results that reach the callback manager, which must come
     * from CallbackManager.Factory.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return LoginManager.this.onActivityResult(resultCode, data, callback);
            }
        });
        synchronized (this) {
            loginCallbackManager = new WeakReference<>(callbackManager);
        }
    }

    /**
     * Starts a login asking for read permissions only. There is no sign-in service here, so on the
     * main thread the login ends as if the user had cancelled it.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (activity == null) {
            throw new IllegalArgumentException("Argument 'activity' cannot be null");
        }
        if (permissions != null) {
            for (String permission : permissions) {
                if (isPublishPermission(permission)) {
                    throw new FacebookException("Cannot pass a publish or manage permission (" + permission
                            + ") to a request for read authorization");
                }
            }
        }
        final CallbackManager callbackManager;
        synchronized (this) {
            callbackManager = loginCallbackManager.get();
        }
        if (callbackManager == null) {
            // Like a result arriving at a screen without a callback manager: nobody hears of it.
            return;
        }
        // The cancel goes to the manager registered last, not necessarily the one of this
        // activity; the SDK starts a login activity whose result reaches that activity instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbackManager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
            }
        });
    }

    /** Forgets the signed-in user: the current access token becomes null. */
    public void logOut() {
        // The SDK also clears the current Profile; only the token is cleared here.
        AccessToken.setCurrentAccessToken(null);
    }

    /** Turns a login activity result into a callback: cancelled, or an error for anything else. */
    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (callback != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                // Even RESULT_OK ends as an error here; the SDK reads the login result from the
                // intent and can report success.
                callback.onError(new FacebookException("Unexpected login result (code " + resultCode + ")"));
            }
        }
        return true;
    }

    private static boolean isPublishPermission(String permission) {
        return permission != null && (permission.startsWith("publish") || permission.startsWith("manage")
                || "ads_management".equals(permission) || "create_event".equals(permission)
                || "rsvp_event".equals(permission));
    }
}
