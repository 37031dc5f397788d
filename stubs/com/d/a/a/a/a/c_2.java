/*
 * Stand-in, under the minified name the app calls, for the builder of the RAM/disk cache library
 * (the library is not served here). new c_2<>(name, appVersion, valueClass).a(ramMaxSize, sizer)
 * .a(diskMaxSize, usePrivateFiles) gives the b_2.
 */
package com.d.a.a.a.a;

import android.content.Context;

import java.io.File;

public class c_2<V> {

    private final String name;
    private final int appVersion;
    private final Class<V> valueClass;
    private int ramMaxSize;
    private i<V> sizer;

    /**
     * @param name names the cache and its disk folder
     * @param appVersion disk entries of another version are dropped
     * @param valueClass the type of the values
     */
    public c_2(String name, int appVersion, Class<V> valueClass) {
        this.name = name;
        this.appVersion = appVersion;
        this.valueClass = valueClass;
    }

    /** The RAM tier keeps values by reference up to ramMaxSize, as measured by the sizer. */
    public c_2<V> a(int ramMaxSize, i<V> sizer) {
        this.ramMaxSize = ramMaxSize;
        this.sizer = sizer;
        return this;
    }

    /**
     * The disk tier keeps Gson-serialised values up to diskMaxSize bytes in a folder named after
     * the cache, under the app's cache dir (private), or its external cache dir (not private).
     * Without an application context, the folder is under java.io.tmpdir.
     */
    public b_2<V> a(int diskMaxSize, boolean usePrivateFiles) {
        if (sizer == null) {
            throw new IllegalStateException("The RAM tier must be set up first");
        }
        File folder = new File(new File(cacheRoot(usePrivateFiles), name), String.valueOf(appVersion));
        return new DualCache<>(valueClass, ramMaxSize, sizer, folder, diskMaxSize);
    }

    private static File cacheRoot(boolean usePrivateFiles) {
        Context context = currentApplication();
        File root = null;
        if (context != null) {
            root = usePrivateFiles ? context.getCacheDir() : context.getExternalCacheDir();
            if (root == null) {
                root = context.getCacheDir();
            }
        }
        return root != null ? root : new File(System.getProperty("java.io.tmpdir"));
    }

    /** The running application, or null (e.g. outside an Android process). */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
