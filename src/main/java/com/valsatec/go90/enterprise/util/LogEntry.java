/*
 * Holds one log record for display. The throwable is turned into text once, in the constructor,
 * and getColorRes maps the record's level to a color resource.
 */
package com.valsatec.go90.enterprise.util;

import android.util.Log;

import com.valsatec.go90.enterprise.R;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * One line of the app's log as the log viewer lists it: its level, tag, message and the stack
 * trace of the error logged with it.
 */
public class LogEntry {

    private final int priority;
    private final String tag;
    private final String message;
    /**
     * Null when no error was logged with the line; hasStackTrace tests this.
     */
    private final String stackTrace;

    /**
     * The priority is one of android.util.Log's levels; error may be null.
     */
    public LogEntry(int priority, String tag, String message, Throwable error) {
        this.priority = priority;
        this.tag = tag;
        this.message = message;
        if (error == null) {
            this.stackTrace = null;
        } else {
            // Rendering the trace now stores a String, so the entry keeps no reference to the
            // Throwable or the objects it holds.
            StringWriter writer = new StringWriter();
            error.printStackTrace(new PrintWriter(writer));
            this.stackTrace = writer.toString();
        }
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public boolean hasStackTrace() {
        return stackTrace != null;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    /**
     * Errors pink, warnings yellow, info green, debug and verbose in greys.
     */
    public int getColorRes() {
        switch (priority) {
            case Log.ERROR:
            // ASSERT uses the same color as ERROR.
            case Log.ASSERT:
                return R.color.pink;
            case Log.WARN:
                return R.color.yellow;
            case Log.INFO:
                return R.color.green;
            case Log.DEBUG:
                return R.color.light_gray;
            // VERBOSE, and any value that is not one of the Log levels, falls through to here.
            default:
                return R.color.medium_gray;
        }
    }
}
