/*
 * Both showDialog overloads resolve the dialog's context to an activity and refuse to show when
 * that activity is finishing or destroyed. Otherwise they call show() behind a catch for a window
 * token that has already gone.
 */
package com.valsatec.go90.enterprise.util;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

/**
 * Shows dialogs only while their activity can still show them: a dialog asked for by a late
 * network callback after its activity finished is dropped instead of leaking a window.
 */
public final class DialogUtils {

    private static final String TAG = DialogUtils.class.getSimpleName();

    private DialogUtils() {
    }

    public static void showDialog(AlertDialog.Builder builder) {
        if (canShow(ContextUtils.getActivity(builder.getContext()))) {
            showSafely(builder.create());
        }
    }

    public static void showDialog(Dialog dialog) {
        if (canShow(ContextUtils.getActivity(dialog.getContext()))) {
            showSafely(dialog);
        }
    }

    private static boolean canShow(Activity activity) {
        // A context with no activity behind it cannot be checked, so the dialog is shown and any
        // failure is left to showSafely.
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            Logger.warn(TAG, "Dialog dropped, " + activity.getClass().getSimpleName() + " is finishing");
            return false;
        }
        return true;
    }

    private static void showSafely(Dialog dialog) {
        try {
            // The window can still go away between canShow and show(); that surfaces as
            // BadTokenException.
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            Logger.warn(TAG, "Dialog dropped, its window is gone", e);
        }
    }
}
