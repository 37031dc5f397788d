/*
 * Wraps InputMethodManager calls. The hide methods find a view whose window token identifies the
 * window to act on. The null checks make a missing activity, context or view a no-op instead of an
 * error.
 */
package com.valsatec.go90.enterprise.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyboardUtils {

    /**
     * No instances; the class has only static methods.
     */
    private KeyboardUtils() {
    }

    /**
     * Hides the keyboard of the activity's focused view, or of its window when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still carries the window's token, so the hide
            // request reaches this window.
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(activity, view);
    }

    /**
     * Hides the keyboard of the fragment's views; a detached fragment has none to hide.
     */
    public static void hideKeyboard(Fragment fragment) {
        if (fragment.getView() != null) {
            hideSoftInput(fragment.getContext(), fragment.getView());
        } else {
            // Without a view, the fragment's activity is used instead; if that is also null, the
            // call returns at once.
            hideKeyboard(fragment.getActivity());
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager manager = inputMethodManager(context);
        if (manager != null) {
            // SHOW_IMPLICIT marks the request as not coming from an explicit user action.
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager manager = inputMethodManager(context);
        if (manager != null && view != null) {
            // Flags 0 sets neither HIDE_IMPLICIT_ONLY nor HIDE_NOT_ALWAYS, so the keyboard is
            // hidden however it was shown.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
