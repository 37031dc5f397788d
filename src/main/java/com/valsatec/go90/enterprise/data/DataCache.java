/*
 * Static helpers that build a named cache of CacheEntry values and read entries from it, treating
 * expired ones as absent. EntrySizer reports the same size of 256 for every entry, whatever its
 * value.
 */
package com.valsatec.go90.enterprise.data;

public class DataCache {
    private static final int RAM_MAX_SIZE = 0x80000;
    private static final int DISK_MAX_SIZE = 0x100000;

    private DataCache () {

    }

    public static <T> com.d.a.a.a.a.b_2<CacheEntry> build(String name) {
        return new com.d.a.a.a.a.c_2<>(name, 99317, CacheEntry.class)
                .a(RAM_MAX_SIZE, new EntrySizer())
                .a(DISK_MAX_SIZE, true);
    }

    public static <T> T getCachedItem(com.d.a.a.a.a.b_2<CacheEntry> cache, String key) {
        // The lookup key is the decimal string of the key's hashCode, so "abc" is looked up as
        // "96354". expiresAt must be strictly later than now, and the value is cast to T without a
        // check.
        final CacheEntry entry = cache.a(String.valueOf(key.hashCode()));

        // Expired entries are treated as missing
        return entry != null && entry.getExpiresAt() > System.currentTimeMillis() ? (T) entry.getValue() : null;
    }

    private static final class EntrySizer implements com.d.a.a.a.a.i<CacheEntry> {
        @Override
        public int a(CacheEntry value) {
            // Every entry counts as 256, regardless of its content.
            return 256;
        }
    }

    public static class CacheEntry<T> extends ExpiringValue<T> {
        public CacheEntry() {
            super();
        }

        public CacheEntry(T value, String timestamp) {
            super(value, timestamp);
        }
    }
}
