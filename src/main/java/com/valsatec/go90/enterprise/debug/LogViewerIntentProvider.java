/*
 * Builds an intent for this app's log viewer and returns it only when some activity will accept
 * it.
 */
package com.valsatec.go90.enterprise.debug;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The intent that opens the in-app log viewer from the advanced settings. The viewer is an
 * activity of this package that handles ACTION_VIEW_LOGS; builds without one get no intent and
 * the advanced settings keep the entry hidden.
 */
@Singleton
public class LogViewerIntentProvider {

    public static final String ACTION_VIEW_LOGS = "com.valsatec.go90.enterprise.action.VIEW_LOGS";

    @Inject
    public LogViewerIntentProvider() {
    }

    /**
     * Null when no activity of this app can show the logs.
     */
    public Intent getIntent(Context context) {
        // setPackage limits matching to activities of this app, so another app that declares the
        // same action is never chosen.
        Intent intent = new Intent(ACTION_VIEW_LOGS).setPackage(context.getPackageName());
        PackageManager packageManager = context.getPackageManager();
        // A null PackageManager is treated the same as finding no matching activity.
        if (packageManager == null || packageManager.resolveActivity(intent, 0) == null) {
            return null;
        }
        return intent;
    }
}
