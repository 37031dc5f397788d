/*
 * Turns a timestamp string into an expiry once, in the constructor, and keeps it beside the value.
 * parseExpiry tries plain digits first, then the server's date-time pattern, then the HTTP date
 * pattern, and falls back to 0 when none fits.
 */
package com.valsatec.go90.enterprise.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A value with the moment it stops being fresh, in epoch milliseconds. DataCache serves an entry
 * only while getExpiresAt() is still in the future.
 */
public class ExpiringValue<T> {
    /**
     * The server's date-time form, the one DateDeserializer reads first.
     */
    private static final String ISO_8601_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /**
     * The HTTP date form of an Expires or Date header.
     */
    private static final String HTTP_DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss zzz";

    private T value;
    /**
     * Fixed at construction; there is no setter, so a new instance is needed for a new expiry.
     */
    private long expiresAt;

    /**
     * No value and an expiry of 0, so an empty instance always reads as expired.
     */
    public ExpiringValue() {
    }

    /**
     * The timestamp is the expiry itself: epoch milliseconds as decimal digits (for example
     * String.valueOf(System.currentTimeMillis() + profile.getExpiryPeriodMs())), a server date-time
     * such as "2016-10-01T12:00:00.000-0400", or an HTTP date such as
     * "Sat, 01 Oct 2016 16:00:00 GMT". A null, empty or unreadable timestamp gives 0, which makes
     * the value count as already expired rather than fresh forever.
     */
    public ExpiringValue(T value, String timestamp) {
        this.value = value;
        this.expiresAt = parseExpiry(timestamp);
    }

    public T getValue() {
        return value;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    private static long parseExpiry(String timestamp) {
        if (timestamp == null) {
            return 0;
        }
        String text = timestamp.trim();
        if (text.isEmpty()) {
            return 0;
        }
        // Digits come first, so "300000" is read as milliseconds and never tried as a date. A sign
        // or decimal point is not a digit, so "-5" goes on to the patterns, fails both and gives
        // 0.
        if (isDigits(text)) {
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                // More digits than a long holds.
                return 0;
            }
        }
        // Each attempt builds its own formatter; null means the pattern did not match.
        Long parsed = parse(text, ISO_8601_PATTERN);
        if (parsed == null) {
            parsed = parse(text, HTTP_DATE_PATTERN);
        }
        return parsed != null ? parsed : 0;
    }

    private static boolean isDigits(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A new format per call: SimpleDateFormat is not thread-safe, and entries are made on
     * background threads.
     */
    private static Long parse(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Both patterns read a zone from the text, so GMT is only the formatter's default.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // A ParseException becomes null, so the caller can try the next pattern.
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
