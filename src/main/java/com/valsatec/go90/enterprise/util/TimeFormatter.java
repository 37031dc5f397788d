/*
 * Static helpers that turn milliseconds or a Calendar into display strings. The comment-time
 * format reads the device clock at each call, so the same timestamp gives a different string as
 * time passes.
 */
package com.valsatec.go90.enterprise.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Durations, dates and comment times as the screens show them.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * A play time or duration: "m:ss" under an hour, "h:mm:ss" from an hour on. Partial seconds
     * are dropped and negative times show as "0:00". For example 59999 gives "0:59" and 3723000
     * gives "1:02:03".
     */
    public static String formatDuration(long millis) {
        long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(Math.max(0, millis));
        // 3723000 ms becomes 3723 s, split as 3723 / 3600 = 1 hour, (3723 % 3600) / 60 = 2 minutes
        // and 3723 % 60 = 3 seconds.
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        // In the short form minutes are not zero-padded, so 65000 gives "1:05". Locale.US keeps
        // the digits ASCII whatever the device locale is.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * A birth date as the sign-up forms write it: "MM/dd/yyyy".
     */
    public static String format(Calendar calendar) {
        // A new SimpleDateFormat is made on each call, because that class is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // Formatting in the calendar's own time zone keeps the day it holds; in the device's zone,
        // a midnight date from another zone could show as the day before.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * A comment's time, relative to now for the last week ("5 min. ago", "2 days ago") and as a
     * date before that. Times ahead of the device clock count as now.
     */
    public static String format(Context context, long timestampMillis) {
        long now = System.currentTimeMillis();
        long time = Math.min(timestampMillis, now);
        // A time exactly seven days back is no longer under a week and takes the date form; six
        // days and 23 hours back still shows as relative.
        if (now - time < DateUtils.WEEK_IN_MILLIS) {
            // A minimum resolution of one minute means anything under a minute is reported in
            // minutes, not seconds.
            return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        }
        // Shows only the date, with the month abbreviated and no time of day.
        return DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }
}
