/*
 * Looks up the Google Play services package through the PackageManager and turns the answer into
 * one of three status codes. Callers pass the code from getStatus to isResolved. When it is not
 * resolved, they pass it to showDialog, whose positive button sends the user to the package's
 * store page. Cancelling the dialog calls the listener the caller supplied.
 */
package com.valsatec.go90.enterprise.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.valsatec.go90.enterprise.R;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Checks that Google Play services, which push messages and campaign tracking go through, are on
 * the device, and offers to install them when they are not.
 */
@Singleton
public class AnalyticsTracker {

    static final int STATUS_AVAILABLE = 0;
    static final int STATUS_MISSING = 1;
    static final int STATUS_DISABLED = 3;

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    @Inject
    public AnalyticsTracker() {
    }

    public int getStatus(Context context) {
        try {
            // A package that is installed but switched off gives STATUS_DISABLED. One the
            // PackageManager does not know at all throws, which gives STATUS_MISSING.
            boolean enabled = context.getPackageManager()
                    .getApplicationInfo(PLAY_SERVICES_PACKAGE, 0).enabled;
            return enabled ? STATUS_AVAILABLE : STATUS_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return STATUS_MISSING;
        }
    }

    public boolean isResolved(int status) {
        return status == STATUS_AVAILABLE;
    }

    /**
     * Explains the missing services and offers their store page. Nothing is shown for an
     * available status or a finishing activity.
     */
    public void showDialog(int status, final Activity activity, DialogInterface.OnCancelListener onCancel) {
        if (isResolved(status)) {
            return;
        }
        // The negative button has no listener, so it only dismisses the dialog. The cancel
        // listener runs when the dialog is cancelled instead, for example with the back key.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(R.string.play_services_unavailable)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStorePage(activity);
                    }
                })
                .setOnCancelListener(onCancel);
        DialogUtils.showDialog(builder);
    }

    private static void openStorePage(Activity activity) {
        // The market scheme needs a store app. Without one the request is only logged, and the
        // dialog's positive choice has no visible effect.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + PLAY_SERVICES_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            Logger.warn(AnalyticsTracker.class.getSimpleName(), "No store app to install Play services");
        }
    }
}
