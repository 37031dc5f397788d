/*
 * Every level method passes its message through withUser and hands the result, with the caller's
 * tag and any throwable, to the android.util.Log method of the same level. The id is one static
 * value for the whole process, so each call to setUserId changes the prefix of every later line,
 * whoever logs it.
 */
package com.valsatec.go90.enterprise.util;

import android.util.Log;

/**
 * The app's log: every line goes to android.util.Log, tagged, with the signed-in user's profile id
 * once it is known.
 */
public final class Logger {

    /**
     * Null until setUserId is called; the last id set is the one that every later line carries.
     */
    private static String userId;

    private Logger() {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, withUser(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, withUser(message));
    }

    public static void debug(String tag, String message, Throwable error) {
        Log.d(tag, withUser(message), error);
    }

    public static void info(String tag, String message) {
        Log.i(tag, withUser(message));
    }

    public static void info(String tag, String message, Throwable error) {
        Log.i(tag, withUser(message), error);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, withUser(message));
    }

    public static void warn(String tag, String message, Throwable error) {
        Log.w(tag, withUser(message), error);
    }

    public static void error(String tag, String message) {
        Log.e(tag, withUser(message));
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, withUser(message), error);
    }

    private static String withUser(String message) {
        // With an id of "42", the message "Loaded" becomes "[42] Loaded"; while the id is null the
        // message goes out unchanged.
        return userId == null ? message : "[" + userId + "] " + message;
    }
}
