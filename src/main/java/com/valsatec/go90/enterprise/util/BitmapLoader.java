/*
 * Runs decode on a background thread through a bolts Task and hands the bitmap to the caller's
 * continuation on the UI thread. decode reads the image twice. The first read takes only its
 * bounds, from which sampleSize picks a power-of-two divisor that brings both sides to MAX_SIZE or
 * below. The second read decodes the pixels at that reduced scale.
 */
package com.valsatec.go90.enterprise.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

import bolts.Continuation;
import bolts.Task;

/**
 * Decodes a local image (a file or content URI, such as the cropped profile picture) off the main
 * thread, scaled down by a power of two so that neither side exceeds MAX_SIZE.
 */
@Singleton
public class BitmapLoader {

    private static final String TAG = BitmapLoader.class.getSimpleName();

    /**
     * The largest square image size the app shows (ImageLookup.L12).
     */
    static final int MAX_SIZE = 1080;

    @Inject
    public BitmapLoader() {
    }

    /**
     * The callback runs on the main thread with the bitmap as the task's result, which is null
     * when the image cannot be read or decoded; the task itself does not fault.
     */
    public Task<Void> load(Context context, final Uri uri, Continuation<Bitmap, Void> callback) {
        // Only the application context's resolver reaches the background work, so the caller's
        // context is not captured by it.
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        return Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return decode(resolver, uri);
            }
        }).continueWith(callback, Task.UI_THREAD_EXECUTOR);
    }

    static Bitmap decode(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Decoding bounds only reads the size without allocating pixels. That read consumes
            // the stream, so a second stream is opened for the real decode.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // Data that is not a decodable image leaves no positive width or height.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                Logger.warn(TAG, "Not an image: " + uri);
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            Logger.warn(TAG, "Cannot read " + uri, e);
            return null;
        }
    }

    /**
     * For example 4000x3000 gives 4 (1000x750).
     */
    static int sampleSize(int width, int height) {
        int sampleSize = 1;
        // Each doubling halves both sides. Sizes of 0 or less leave the loop at once with 1. A
        // 1080 by 1920 image gives 2, which is 540 by 960.
        while (width / sampleSize > MAX_SIZE || height / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
