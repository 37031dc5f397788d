/*
 * prefetchThumbnails stores the time-to-URL map and the direction. Every later setCurrentTime
 * picks up to five URLs at or past the time in that direction, cancels pending calls that are not
 * among them and enqueues the missing ones on the injected OkHttpClient. The fetched set and the
 * pending map are shared state, changed under the pending lock both by the caller's thread and by
 * OkHttp's callback threads. A URL whose response succeeded, or that is not a valid URL, is never
 * requested again; a URL that was cancelled or failed is requested again when it is wanted again.
 */
package com.valsatec.go90.enterprise.util;

import android.text.TextUtils;

import com.valsatec.go90.enterprise.Go90Application;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the seek preview thumbnails just ahead of a skip, in the direction it goes, into the
 * app's HTTP cache, so that the image loader finds them there when the preview shows them. A
 * thumbnail is fetched once; fetches the skip has moved away from are cancelled.
 */
public class ThumbnailLoader {

    private static final String TAG = ThumbnailLoader.class.getSimpleName();
    /**
     * Thumbnails fetched ahead of the current time.
     */
    private static final int PREFETCH_COUNT = 5;

    /**
     * Filled by the inject call in the constructor, so it is set before any fetch.
     */
    @Inject
    OkHttpClient client;

    private final Set<String> fetched = new HashSet<>();
    private final Map<String, Call> pending = new HashMap<>();
    /**
     * Empty until prefetchThumbnails is called, so setCurrentTime before then wants nothing and
     * cancels every pending call.
     */
    private Map<Double, String> urlsByTime = Collections.emptyMap();
    private boolean forward = true;

    public ThumbnailLoader() {
        Go90Application.getInstance().getComponent().inject(this);
    }

    /**
     * Starts fetching the thumbnails after (forward) or before the position, in milliseconds.
     */
    public void prefetchThumbnails(Map<Double, String> urlsByTime, boolean forward, int currentPositionMs) {
        // A null map counts as empty. The map is kept, not copied, so later changes the caller
        // makes to it show up in the next selection.
        this.urlsByTime = urlsByTime == null ? Collections.<Double, String>emptyMap() : urlsByTime;
        this.forward = forward;
        setCurrentTime(currentPositionMs);
    }

    /**
     * The skip reached this time: the thumbnails beyond it are fetched next.
     */
    public void setCurrentTime(int timeMs) {
        // The wanted list is computed before the lock is taken; it reads only urlsByTime and
        // forward.
        List<String> wanted = nextUrls(timeMs);
        synchronized (pending) {
            Iterator<Map.Entry<String, Call>> iterator = pending.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Call> entry = iterator.next();
                // Only pending calls are cancelled; thumbnails already fetched stay in the cache.
                if (!wanted.contains(entry.getKey())) {
                    entry.getValue().cancel();
                    iterator.remove();
                }
            }
            for (String url : wanted) {
                // A URL is requested only when it has not succeeded and is not in flight, so
                // repeated calls with the same time start nothing new.
                if (!fetched.contains(url) && !pending.containsKey(url)) {
                    fetch(url);
                }
            }
        }
    }

    private List<String> nextUrls(int timeMs) {
        // Sorted ascending, then reversed for a backward skip, so the thumbnails nearest in the
        // skip's direction come first. With times 0, 10000 and 20000 and a position of 12000,
        // forward picks only 20000, and backward picks 10000 then 0.
        List<Double> times = new ArrayList<>(urlsByTime.keySet());
        Collections.sort(times);
        if (!forward) {
            Collections.reverse(times);
        }
        List<String> urls = new ArrayList<>(PREFETCH_COUNT);
        for (Double time : times) {
            boolean ahead = forward ? time >= timeMs : time <= timeMs;
            String url = urlsByTime.get(time);
            // An entry with an empty URL is skipped and does not count toward the limit.
            if (ahead && !TextUtils.isEmpty(url)) {
                urls.add(url);
                if (urls.size() == PREFETCH_COUNT) {
                    break;
                }
            }
        }
        return urls;
    }

    private void fetch(final String url) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "Not a thumbnail URL: " + url);
            fetched.add(url);
            return;
        }
        Call call = client.newCall(request);
        // Recorded before enqueue while the caller still holds the pending lock, so a callback
        // cannot try to remove the entry before it is added.
        pending.put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                synchronized (pending) {
                    pending.remove(url);
                }
                // A cancellation by setCurrentTime is expected and is not logged; only real
                // network failures are.
                if (!call.isCanceled()) {
                    Logger.debug(TAG, "Thumbnail not fetched: " + url, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Reading the body to its end is what stores it in the cache.
                    response.body().bytes();
                } finally {
                    // Closed even when reading throws, which frees the connection.
                    response.close();
                }
                synchronized (pending) {
                    pending.remove(url);
                    // An HTTP error such as 404 is removed from pending but not marked fetched, so
                    // it is requested again the next time it is wanted.
                    if (response.isSuccessful()) {
                        fetched.add(url);
                    }
                }
            }
        });
    }
}
