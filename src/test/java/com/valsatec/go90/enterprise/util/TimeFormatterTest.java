/*
 * Pins the output of TimeFormatter's three formats: playback durations as m:ss or h:mm:ss, a
 * Calendar as a month/day/year date, and comment times as relative text under a week old and as a
 * date after that. The relative cases are offsets from a single System.currentTimeMillis reading
 * built with DateUtils constants, so they hold whatever day the test runs.
 */
package com.valsatec.go90.enterprise.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.valsatec.go90.enterprise.Go90Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    @Test
    public void durationsDropPartialSecondsAndShowHoursOnlyFromAnHour() {
        assertEquals("0:00", TimeFormatter.formatDuration(0));
        // Partial seconds are dropped: 999 ms is still 0 seconds.
        assertEquals("0:00", TimeFormatter.formatDuration(999));
        assertEquals("0:59", TimeFormatter.formatDuration(59999));
        assertEquals("1:00", TimeFormatter.formatDuration(60000));
        // 3,599,999 ms is 59 min 59.999 s. That is still under an hour, so no hour field appears.
        assertEquals("59:59", TimeFormatter.formatDuration(3599999));
        assertEquals("1:00:00", TimeFormatter.formatDuration(3600000));
        // 3,723,000 ms is 3,600 + 120 + 3 seconds, which gives 1 h, 2 min, 3 s.
        assertEquals("1:02:03", TimeFormatter.formatDuration(3723000));
        // 43,209,000 ms is 12 h plus 9 s. The hour field is not zero-padded, while minutes and
        // seconds are.
        assertEquals("12:00:09", TimeFormatter.formatDuration(43209000));
        // A position past the stop of a clip or an ad.
        assertEquals("0:00", TimeFormatter.formatDuration(-1500));
        // The ad count down of AdProgressView: 1,500 ms left shows as 2 seconds.
        assertEquals("0:02", TimeFormatter.formatDuration(60000 - 58500 + 1000));
    }

    @Test
    public void birthDateIsMonthDayYear() {
        Calendar calendar = Calendar.getInstance();
        // clear() removes the current time-of-day fields that getInstance filled in, leaving only
        // the date set below.
        calendar.clear();
        calendar.set(2001, Calendar.FEBRUARY, 3);
        // Month and day are both padded to two digits: February 3 becomes 02/03.
        assertEquals("02/03/2001", TimeFormatter.format(calendar));
    }

    @Test
    public void commentTimeIsRelativeForAWeekThenADate() {
        Context context = Go90Application.getInstance();
        // Read once, so every offset below is measured from the same instant.
        long now = System.currentTimeMillis();

        assertEquals("5 min. ago", TimeFormatter.format(context, now - 5 * DateUtils.MINUTE_IN_MILLIS));
        // A server clock ahead of the device's does not give "in 1 hr.".
        assertEquals(TimeFormatter.format(context, now), TimeFormatter.format(context, now + DateUtils.HOUR_IN_MILLIS));
        assertEquals("6 days ago", TimeFormatter.format(context, now - 6 * DateUtils.DAY_IN_MILLIS));
        String lastMinuteOfTheWeek = TimeFormatter.format(context, now - DateUtils.WEEK_IN_MILLIS + DateUtils.MINUTE_IN_MILLIS);
        // One minute short of a full week is still shown as relative text.
        assertTrue(lastMinuteOfTheWeek, lastMinuteOfTheWeek.endsWith("ago"));

        long weekAgo = now - DateUtils.WEEK_IN_MILLIS;
        String date = TimeFormatter.format(context, weekAgo);
        assertFalse(date, date.contains("ago"));
        // At exactly a week the output switches to a date. Only the US-style month and day are
        // checked, so the rest of the date format is left free.
        assertTrue(date, date.contains(new SimpleDateFormat("MMM d", Locale.US).format(weekAgo)));
    }
}
