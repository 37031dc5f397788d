/*
 * Creates scratch JPEG files and returns them as file URIs. They go in the app's external pictures
 * folder, or a cache subfolder when that is unavailable. Deletion takes such a URI back and
 * removes the file only after checking, by canonical path, that it lies inside one of the app's
 * own storage roots. Both entry points use the application instance as context and log rather than
 * throw on failure.
 */
package com.valsatec.go90.enterprise.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.valsatec.go90.enterprise.Go90Application;

import java.io.File;
import java.io.IOException;

/**
 * Scratch image files for the profile picture: the camera writes into one, the cropper reads it,
 * and it is deleted once the upload is done.
 */
public final class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();
    private static final String IMAGE_DIR = "images";

    private FileUtils() {
    }

    /**
     * A new empty JPEG file in the app's picture folder (its cache when there is no external
     * storage), or null when none can be made.
     */
    public static Uri createImageFile() {
        File dir = imageDir(Go90Application.getInstance());
        if (dir == null) {
            return null;
        }
        try {
            // createTempFile adds a unique number between prefix and suffix, such as
            // profile_482913.jpg, so repeated calls do not overwrite an earlier file.
            File file = File.createTempFile("profile_", ".jpg", dir);
            return Uri.fromFile(file);
        } catch (IOException e) {
            Logger.warn(TAG, "Cannot create an image file", e);
            return null;
        }
    }

    /**
     * Deletes a file made here or another file of the app's own folders; null, content URIs and
     * files elsewhere are left alone.
     */
    public static void deleteImageFile(Uri uri) {
        if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return;
        }
        File file = new File(uri.getPath());
        if (isAppFile(Go90Application.getInstance(), file) && file.exists() && !file.delete()) {
            Logger.warn(TAG, "Cannot delete " + file);
        }
    }

    private static File imageDir(Context context) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalFilesDir can still return null while storage is mounted, which also leads
            // to the cache fallback.
            base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        File dir = base != null ? base : new File(context.getCacheDir(), IMAGE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger.warn(TAG, "Cannot create " + dir);
            return null;
        }
        return dir;
    }

    private static boolean isAppFile(Context context, File file) {
        String path;
        try {
            // The canonical path resolves ".." and symbolic links, so a path such as
            // cache/../../other is judged by where it really points.
            path = file.getCanonicalPath();
        } catch (IOException e) {
            return false;
        }
        File[] roots = {context.getCacheDir(), context.getFilesDir(), context.getExternalFilesDir(null),
                context.getExternalCacheDir()};
        for (File root : roots) {
            if (root == null) {
                continue;
            }
            try {
                // The trailing separator keeps a sibling such as cache2 from matching the root
                // cache; the root directory itself does not match either.
                if (path.startsWith(root.getCanonicalPath() + File.separator)) {
                    return true;
                }
            } catch (IOException e) {
                // An unreadable root holds none of our files.
            }
        }
        return false;
    }
}
