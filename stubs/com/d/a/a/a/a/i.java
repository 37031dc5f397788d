/*
 * Stand-in, under the minified name the app calls, for the size-of interface of the RAM/disk cache
 * library (the library is not served here). Tells the RAM tier how much room a value takes.
 */
package com.d.a.a.a.a;

public interface i<V> {

    /** The size of the value, in the units of the RAM tier's maximum size. */
    int a(V value);
}
