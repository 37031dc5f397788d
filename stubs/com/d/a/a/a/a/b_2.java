/*
 * Stand-in, under the minified name the app calls, for the cache interface of the RAM/disk cache
 * library (the library is not served here). Values of one type by string key, kept in RAM and on
 * disk; built with c_2.
 */
package com.d.a.a.a.a;

public interface b_2<V> {

    /** The value stored under the key (RAM first, then disk), or null. */
    V a(String key);

    /** Stores the value under the key in RAM and on disk; a null value removes the key. */
    void a(String key, V value);

    /** Removes every entry, from RAM and from disk. */
    void c();
}
