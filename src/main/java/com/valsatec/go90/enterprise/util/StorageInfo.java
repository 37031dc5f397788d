/*
 * Each public method resolves a directory, reads its file system through StatFs and passes a byte
 * count to Formatter.formatFileSize. Storage that is missing or cannot be read gives null from
 * stat, and the byte helpers turn that into 0, so the strings show zero instead of failing. The
 * total-space methods format with the application instance as context instead of a caller's
 * Context.
 */
package com.valsatec.go90.enterprise.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.valsatec.go90.enterprise.Go90Application;

import java.io.File;

/**
 * Free, used and total space of the internal and external storage, formatted for display
 * ("1.23 GB"). External storage that is not mounted counts as empty.
 */
public final class StorageInfo {

    private StorageInfo() {
    }

    public static String getInternalFreeSpace(Context context) {
        return format(context, freeBytes(internal()));
    }

    public static String getInternalUsedSpace(Context context) {
        // Used space is total minus available, from two separate StatFs reads. Available counts
        // only what apps may use, so space reserved for the system counts as used.
        return format(context, totalBytes(internal()) - freeBytes(internal()));
    }

    public static String getInternalTotalSpace() {
        // Formats with the application instance, so this can be called without a Context.
        return format(Go90Application.getInstance(), totalBytes(internal()));
    }

    public static String getExternalFreeSpace(Context context) {
        return format(context, freeBytes(external()));
    }

    public static String getExternalUsedSpace(Context context) {
        return format(context, totalBytes(external()) - freeBytes(external()));
    }

    public static String getExternalTotalSpace() {
        return format(Go90Application.getInstance(), totalBytes(external()));
    }

    private static File internal() {
        return Environment.getDataDirectory();
    }

    private static File external() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : null;
    }

    private static long freeBytes(File path) {
        StatFs stat = stat(path);
        return stat == null ? 0 : stat.getAvailableBytes();
    }

    private static long totalBytes(File path) {
        StatFs stat = stat(path);
        return stat == null ? 0 : stat.getTotalBytes();
    }

    private static StatFs stat(File path) {
        // A null path (external storage that is not mounted) or a path that does not exist gives
        // null without asking StatFs.
        if (path == null || !path.exists()) {
            return null;
        }
        try {
            return new StatFs(path.getPath());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String format(Context context, long bytes) {
        // A negative difference from the used-space methods is shown as zero bytes.
        return Formatter.formatFileSize(context, Math.max(0, bytes));
    }
}
