/*
 * Sends each URL of a tracking list as an asynchronous GET through the shared OkHttpClient, one
 * call per URL, and reports problems only to the log.
 */
package com.valsatec.go90.enterprise.data;

import com.valsatec.go90.enterprise.util.Logger;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fires tracking beacons (an ad's impression, complete and click trackers): one GET per URL,
 * whose answer is not read. A failed beacon is only logged.
 */
@Singleton
public class BeaconTracker {

    private static final String TAG = BeaconTracker.class.getSimpleName();

    private final OkHttpClient client;

    @Inject
    public BeaconTracker(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Returns at once; requests are queued and finish later on OkHttp's threads. A null list does
     * nothing.
     */
    public void trackBeacons(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            // HttpUrl.parse returns null for text that is not an http or https URL, so null
            // entries and bad URLs are both skipped with a warning while the rest still go out.
            HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
            if (httpUrl == null) {
                Logger.warn(TAG, "Skipping malformed beacon " + url);
                continue;
            }
            client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
                @Override public void onFailure(Call call, IOException e) {
                    Logger.warn(TAG, "Beacon failed: " + call.request().url(), e);
                }

                @Override public void onResponse(Call call, Response response) {
                    if (!response.isSuccessful()) {
                        Logger.warn(TAG, "Beacon refused: " + response.code() + " " + call.request().url());
                    }
                    // Closing the response frees its connection; every answer, successful or
                    // refused, is closed here.
                    response.close();
                }
            });
        }
    }
}
