/*
 * Turns image URLs, or image metadata, into bitmaps shown in ImageViews. A load method picks a URL
 * by shape and width, resolves it against a CDN preference and wraps it in a Request. execute()
 * shows the placeholder and answers from the memory cache when a cached bitmap is large enough.
 * Otherwise it enqueues an OkHttp call; the bitmap is decoded on OkHttp's callback thread,
 * downsampled to the view, cached and posted back to the main thread. activeRequests ties each
 * view to its one pending Request, and delivery checks that tie so a stale response is dropped.
 */
package com.valsatec.go90.enterprise.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsatec.go90.enterprise.model.AbsPerson;
import com.valsatec.go90.enterprise.model.ImageData;
import com.valsatec.go90.enterprise.model.ImageLookup;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.settings.ConfigPreference;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads CDN images into ImageViews through the app's OkHttpClient (and so its HTTP cache).
 * Each load* method returns a Request that is set up with a placeholder, an error drawable and a
 * callback, then started with execute(). The image of a profile is picked from its ImageData in
 * the smallest size at least as wide as the view; URLs without a host are resolved against the
 * CDN address that the session stored. Decoded bitmaps are kept in a memory cache. A view gets
 * only the image of its latest request: starting a new one cancels the one before.
 */
@Singleton
public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * The drawable setting that leaves the view's current image as it is.
     */
    private static final int UNSET = -1;

    /**
     * pick scans each array in order and returns the first size wide enough, so a family gives its
     * smallest fit only if it runs from narrowest to widest.
     */
    static final ImageLookup[] LANDSCAPE_SIZES = {ImageLookup.L1, ImageLookup.L2, ImageLookup.L7,
            ImageLookup.L3, ImageLookup.L4, ImageLookup.LANDSCAPE, ImageLookup.L8, ImageLookup.L5,
            ImageLookup.L9, ImageLookup.L10, ImageLookup.L6, ImageLookup.L11, ImageLookup.FULL_IMAGE};

    static final ImageLookup[] PORTRAIT_SIZES = {ImageLookup.P5, ImageLookup.P1, ImageLookup.P6,
            ImageLookup.PORTRAIT, ImageLookup.P2, ImageLookup.P7, ImageLookup.P3, ImageLookup.P8,
            ImageLookup.P4};

    /**
     * The family used for a person's profile photo.
     */
    static final ImageLookup[] SQUARE_SIZES = {ImageLookup.L13, ImageLookup.L12};

    /**
     * Called on the main thread once the image is shown, or once it could not be.
     */
    public interface Callback {
        void onSuccess();

        void onError();
    }

    private final OkHttpClient client;
    /**
     * Base address for background images; cdnProfileImagePref is the base for person photos.
     */
    private final ConfigPreference cdnImagePref;
    private final ConfigPreference cdnProfileImagePref;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The pending request of each view, main thread only; a request leaves when it is delivered
     * or cancelled.
     */
    private final Map<ImageView, Request> activeRequests = new HashMap<>();
    /**
     * Keyed by the resolved URL, and sized in bytes.
     */
    private final LruCache<String, Bitmap> memoryCache;

    @Inject
    public ImageLoader(OkHttpClient client,
                       @Named("cdnImage") ConfigPreference cdnImagePref,
                       @Named("cdnProfileImage") ConfigPreference cdnProfileImagePref) {
        this.client = client;
        this.cdnImagePref = cdnImagePref;
        this.cdnProfileImagePref = cdnProfileImagePref;
        // One eighth of the heap limit, in bytes. Example: a 256 MB limit gives a 32 MB cache. The
        // min keeps the value in int range.
        int cacheBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheBytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counting bytes makes the cap limit bitmap memory rather than the number of
                // entries.
                return bitmap.getByteCount();
            }
        };
    }

    public Request load(ImageView view, String url) {
        return new Request(view, url);
    }

    /**
     * An image in the shape of the view: portrait sizes for a view taller than wide, landscape
     * sizes otherwise.
     */
    public Request load(ImageView view, ImageData image) {
        // The shape is judged from the view's known size. A view that is neither laid out nor
        // given a fixed size counts as landscape.
        return new Request(view, resolve(cdnImagePref, pick(image, shapeOf(view), targetWidth(view))));
    }

    /**
     * The picture of a profile: a person's profile photo (square sizes), otherwise its background
     * image in the shape of the view. Null metadata loads nothing, so the view shows its
     * placeholder.
     */
    public Request loadImage(ImageView view, Profile.Metadata metadata) {
        // A person whose metadata has no profile photo falls through to the background image,
        // resolved against the other CDN preference.
        if (metadata instanceof AbsPerson.Metadata) {
            ImageData photo = ((AbsPerson.Metadata) metadata).getProfileImage();
            if (photo != null) {
                return new Request(view, resolve(cdnProfileImagePref,
                        pick(photo, SQUARE_SIZES, targetWidth(view))));
            }
        }
        return new Request(view, resolve(cdnImagePref,
                pick(metadata == null ? null : metadata.getBackgroundImage(), shapeOf(view), targetWidth(view))));
    }

    /**
     * The background image of a profile in a landscape size.
     */
    public Request loadBackground(ImageView view, Profile.Metadata metadata) {
        return new Request(view, resolve(cdnImagePref,
                pick(metadata == null ? null : metadata.getBackgroundImage(), LANDSCAPE_SIZES, targetWidth(view))));
    }

    /**
     * The background image of a profile in a portrait (poster) size.
     */
    public Request loadPoster(ImageView view, Profile.Metadata metadata) {
        return new Request(view, resolve(cdnImagePref,
                pick(metadata == null ? null : metadata.getBackgroundImage(), PORTRAIT_SIZES, targetWidth(view))));
    }

    /**
     * Drops the view's pending request; its callback is not called.
     */
    public void cancelRequest(ImageView view) {
        // Removing the entry before cancelling means the view no longer points at this request, so
        // a late delivery fails the check in deliver.
        Request request = activeRequests.remove(view);
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * The URL of the smallest size of the family at least targetWidth wide, else of its largest
     * size, else of any size the image has. Null when the image has none.
     */
    static String pick(ImageData image, ImageLookup[] family, int targetWidth) {
        // A null result makes execute() fail, which shows the error drawable and calls onError.
        if (image == null || image.getVariants() == null) {
            return null;
        }
        String largest = null;
        for (ImageLookup size : family) {
            String url = image.get(size);
            if (url != null) {
                // Example: if the present sizes were 320 and 640 wide, a target of 500 returns the
                // 640 URL. A target of 800 fits neither, so the last present size, the 640 URL, is
                // kept as the largest.
                if (size.width >= targetWidth) {
                    return url;
                }
                largest = url;
            }
        }
        if (largest != null) {
            return largest;
        }
        // Last resort: any size the image has, in enum order, even one of another shape.
        for (ImageLookup size : ImageLookup.values()) {
            String url = image.get(size);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /**
     * Absolute URLs are kept; others are taken as paths under the CDN address.
     */
    static String resolve(ConfigPreference cdnPref, String url) {
        // Null and empty URLs are returned as they are, so execute() fails them without a request.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // A scheme-relative URL is given https.
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        String base = cdnPref == null ? null : cdnPref.get();
        // With no base stored, a relative URL is returned unchanged. OkHttp's builder then rejects
        // it, and execute() logs it and fails.
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        // The join leaves exactly one slash. With base "B/", "/x" becomes "B/x". "B" with "x"
        // becomes "B/x". "B/" with "x", or "B" with "/x", are joined as they are.
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        return base.endsWith("/") || url.startsWith("/") ? base + url : base + "/" + url;
    }

    private static ImageLookup[] shapeOf(ImageView view) {
        int width = knownWidth(view);
        int height = knownHeight(view);
        // An unknown width (0) or a square view gives landscape; only a view strictly taller than
        // wide gives portrait.
        return width > 0 && height > width ? PORTRAIT_SIZES : LANDSCAPE_SIZES;
    }

    /**
     * The view's width once laid out, else its layout width, else half the screen.
     */
    private static int targetWidth(ImageView view) {
        int width = knownWidth(view);
        // Example: on a screen 1080 pixels wide, an unsized view targets 540.
        return width > 0 ? width : view.getResources().getDisplayMetrics().widthPixels / 2;
    }

    private static int knownWidth(ImageView view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so they count as unknown and give 0.
        return params != null && params.width > 0 ? params.width : 0;
    }

    private static int knownHeight(ImageView view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params != null && params.height > 0 ? params.height : 0;
    }

    /**
     * The largest power-of-two reduction that keeps the image at least as large as the view.
     */
    static int sampleSize(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        int sample = 1;
        // When both view sides are unknown, the image is decoded at full size.
        if (viewWidth <= 0 && viewHeight <= 0) {
            return sample;
        }
        // Each halving must leave every known side at least as large as the view. Example:
        // 1600x900 into 400x200 doubles to 2 (800x450) and to 4 (400x225), then stops because
        // 1600/8 = 200 < 400, giving 4. An unknown side constrains nothing.
        while ((viewWidth <= 0 || imageWidth / (sample * 2) >= viewWidth)
                && (viewHeight <= 0 || imageHeight / (sample * 2) >= viewHeight)) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * One image load into one view.
     */
    public final class Request {

        private final ImageView view;
        private final String url;
        private int placeholderResId = UNSET;
        /**
         * Separates "no placeholder called", which clears the view, from placeholder(0), which
         * leaves the view's image as it is.
         */
        private boolean placeholderSet;
        private int errorResId = UNSET;
        private Callback callback;
        /**
         * Null until the request goes to the network. A cache hit or an early failure never sets
         * it.
         */
        private Call call;
        /**
         * Set by cancel(). deliver() checks it for responses already in flight when the cancel
         * happened.
         */
        private boolean cancelled;

        Request(ImageView view, String url) {
            this.view = view;
            this.url = url;
        }

        /**
         * Shown until the image arrives; 0 keeps the view's current image. Without a placeholder
         * the view is cleared, so a reused view never shows an earlier image.
         */
        public Request placeholder(int drawableResId) {
            placeholderResId = drawableResId;
            placeholderSet = true;
            return this;
        }

        /**
         * Shown when the image cannot be loaded; 0, or none, keeps the placeholder.
         */
        public Request error(int drawableResId) {
            errorResId = drawableResId;
            return this;
        }

        public Request callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Starts the load; runs on the main thread.
         */
        public void execute() {
            // Cancelling the view's earlier request first keeps a reused view from being
            // overwritten by an older, slower load.
            cancelRequest(view);
            if (!placeholderSet) {
                view.setImageDrawable(null);
            } else if (placeholderResId > 0) {
                view.setImageResource(placeholderResId);
            }
            // Fails at once, on the calling thread, before anything is registered in
            // activeRequests.
            if (TextUtils.isEmpty(url)) {
                fail();
                return;
            }
            Bitmap cached = memoryCache.get(url);
            // Captured now, so the decode in the OkHttp callback uses the size the view had when
            // the load started.
            final int viewWidth = knownWidth(view);
            final int viewHeight = knownHeight(view);
            // Cached bitmaps were downsampled for the view that first loaded them, so one smaller
            // than this view is fetched again rather than stretched. With an unknown size (0), any
            // cached bitmap qualifies.
            if (cached != null && cached.getWidth() >= viewWidth && cached.getHeight() >= viewHeight) {
                succeed(cached);
                return;
            }
            final okhttp3.Request httpRequest;
            try {
                httpRequest = new okhttp3.Request.Builder().url(url).build();
            } catch (IllegalArgumentException e) {
                Logger.warn(TAG, "Bad image URL " + url);
                fail();
                return;
            }
            // Registered only when a network call follows; deliver() looks for this entry to know
            // the response is still wanted.
            activeRequests.put(view, this);
            call = client.newCall(httpRequest);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Cancelling the call also reports a failure here. It is not logged, and
                    // deliver() drops it because cancelled is set.
                    if (!call.isCanceled()) {
                        Logger.debug(TAG, "Image load failed: " + url, e);
                    }
                    deliver(null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Bitmap bitmap = null;
                    // try-with-resources closes the body on every path.
                    try (ResponseBody body = response.body()) {
                        if (response.isSuccessful() && body != null) {
                            // Any failure leaves bitmap null: an HTTP error, a read error, or
                            // bytes decode() cannot read.
                            bitmap = decode(body.bytes(), viewWidth, viewHeight);
                        } else {
                            Logger.debug(TAG, "Image load failed: " + url + " HTTP " + response.code());
                        }
                    } catch (IOException e) {
                        Logger.debug(TAG, "Image load failed: " + url, e);
                    }
                    if (bitmap != null) {
                        // Cached under the URL even though downsampled; the size check in
                        // execute() accounts for that.
                        memoryCache.put(url, bitmap);
                    }
                    deliver(bitmap);
                }
            });
        }

        void cancel() {
            cancelled = true;
            if (call != null) {
                call.cancel();
            }
        }

        private void deliver(final Bitmap bitmap) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Two reasons to drop the result: this request was cancelled, or the view now
                    // belongs to a newer request. Both are checked on the main thread, where
                    // activeRequests is changed.
                    if (cancelled || activeRequests.get(view) != Request.this) {
                        return;
                    }
                    activeRequests.remove(view);
                    if (bitmap != null) {
                        succeed(bitmap);
                    } else {
                        fail();
                    }
                }
            });
        }

        private void succeed(Bitmap bitmap) {
            view.setImageBitmap(bitmap);
            if (callback != null) {
                callback.onSuccess();
            }
        }

        private void fail() {
            // An error id of 0, or none at all (UNSET), leaves the placeholder showing.
            if (errorResId > 0) {
                view.setImageResource(errorResId);
            }
            if (callback != null) {
                callback.onError();
            }
        }
    }

    private static Bitmap decode(byte[] bytes, int viewWidth, int viewHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This first pass reads only the dimensions. Bytes that are not an image leave them at 0
        // or less, and decode returns null.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The second pass decodes at the power-of-two reduction chosen for the view's size.
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, viewWidth, viewHeight);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
