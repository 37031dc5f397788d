/*
 * Sends BI records and builds the JSON payloads that the trackers queue. sendEvents takes the kept
 * records plus the new ones as one batch and posts them as a JSON array. On any failure it hands
 * the batch back to keep, which puts it in front of what is kept and trims the list to
 * MAX_KEPT_EVENTS. The unsent list is the only shared state: takeBatch and keep lock on this
 * object, since keep may run on OkHttp's threads while another send starts. The static helpers
 * build payloads and query parameters and touch no instance state.
 */
package com.valsatec.go90.enterprise.events;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds the payloads of UI events and sends queued BI records to the BI URL that the bootup
 * stored. Records that could not be sent (no BI URL yet, a network error, a refusing server) are
 * kept and go out in front of the next batch.
 */
@Singleton
public class EventFactory {

    private static final String TAG = EventFactory.class.getSimpleName();
    /**
     * The content type of every batch.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Beyond this many kept records the oldest are dropped, so a server that stays away does not
     * fill the memory.
     */
    private static final int MAX_KEPT_EVENTS = 1000;

    /**
     * Attribution ids of navigations that no recommendation of the server led to: the default
     * one, a tap on a rail's title and a plain click on an item.
     */
    public static final String DEFAULT_ATTRIBUTION = "default";
    public static final String RAIL_TITLE = "railTitle";
    public static final String NAVIGATION_CLICK = "click";

    /**
     * The attribution of the navigation that led to the current screen or playback: an id the
     * server gave with a recommendation, one of the constants above, or the URI of the element
     * that was tapped.
     */
    private static volatile String attributionId = DEFAULT_ATTRIBUTION;

    private final OkHttpClient client;
    private final Gson gson;
    private final ConfigPreference biUrlPref;
    /**
     * Records waiting for the next send, oldest first.
     */
    private final List<JsonObject> unsent = new ArrayList<>();

    @Inject
    public EventFactory(OkHttpClient client, Gson gson, @Named("biUrl") ConfigPreference biUrlPref) {
        this.client = client;
        this.gson = gson;
        this.biUrlPref = biUrlPref;
    }

    /**
     * POSTs the kept records and then events as one JSON array. The service's periodic flush runs
     * on the looper of the thread that made the service, so with sendNow false the request is
     * enqueued on OkHttp's own threads. With sendNow true (the flush before the callbacks are
     * cancelled, on the service's worker thread) the request runs on the calling thread and is
     * done when this returns. Either way, records of a failed request are kept for the next
     * call.
     */
    public void sendEvents(List<JsonObject> events, boolean sendNow) {
        // Taking the batch empties unsent, so a send that starts at the same time cannot post the
        // same records twice; for example, 3 kept records plus 5 new ones give a batch of 8.
        final List<JsonObject> batch = takeBatch(events);
        if (batch.isEmpty()) {
            return;
        }
        // Read on every call, so a URL stored after startup is used from the next send on.
        String url = biUrlPref.get();
        if (TextUtils.isEmpty(url)) {
            Logger.debug(TAG, "No BI URL yet, keeping " + batch.size() + " events");
            keep(batch);
            return;
        }
        JsonArray array = new JsonArray();
        for (JsonObject event : batch) {
            // Records go into the array in batch order, so the server receives kept records before
            // new ones.
            array.add(event);
        }
        Request request;
        try {
            // The builder rejects a malformed URL with IllegalArgumentException; the batch is then
            // kept and tried again on the next call.
            request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, gson.toJson(array)))
                    .build();
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "Bad BI URL " + url, e);
            keep(batch);
            return;
        }
        Call call = client.newCall(request);
        if (sendNow) {
            // try-with-resources closes the response once onResponse has run, also when it throws.
            try (Response response = call.execute()) {
                onResponse(batch, response);
            } catch (IOException e) {
                onFailure(batch, e);
            }
        } else {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    EventFactory.this.onFailure(batch, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closed in finally so the connection is freed even if handling the answer
                    // fails.
                    try {
                        EventFactory.this.onResponse(batch, response);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    private void onResponse(List<JsonObject> batch, Response response) {
        // Only a 2xx answer counts as sent; any other code keeps the whole batch.
        if (response.isSuccessful()) {
            Logger.debug(TAG, "Sent " + batch.size() + " BI events");
        } else {
            Logger.warn(TAG, "BI server answered " + response.code() + ", keeping "
                    + batch.size() + " events");
            keep(batch);
        }
    }

    private void onFailure(List<JsonObject> batch, IOException e) {
        Logger.warn(TAG, "BI events not sent, keeping " + batch.size(), e);
        keep(batch);
    }

    private synchronized List<JsonObject> takeBatch(List<JsonObject> events) {
        List<JsonObject> batch = new ArrayList<>(unsent);
        unsent.clear();
        if (events != null) {
            batch.addAll(events);
        }
        return batch;
    }

    /**
     * Kept records go in front of any kept since, so the order of tracking holds.
     */
    private synchronized void keep(List<JsonObject> batch) {
        // Trimming from index 0 drops the oldest: with 990 kept and a failed batch of 20, unsent
        // holds 1010 and the first 10 of that batch go.
        unsent.addAll(0, batch);
        int excess = unsent.size() - MAX_KEPT_EVENTS;
        if (excess > 0) {
            Logger.warn(TAG, "Dropping " + excess + " old BI events");
            unsent.subList(0, excess).clear();
        }
    }

    /**
     * The payload of the pre-play metric: the video's id and how long the pre-play request took,
     * in milliseconds.
     */
    public static String createPrePlayEvent(AbsVideo video, long fetchMillis) {
        JsonObject payload = new JsonObject();
        payload.addProperty("profileId", video.getId());
        payload.addProperty("value", fetchMillis);
        return payload.toString();
    }

    /**
     * The payload of a UI event: the uri of the page or element it starts from, the uri it leads
     * to, the JSON of the assets involved (e.g. the uris on screen), a value, and a reason (a
     * login flavour, an error message). assets, when not valid JSON, is sent as a string; null
     * assets and reason are left out.
     */
    public static String createEvent(String from, String to, String assets, long value, String reason) {
        // from and to are added even when null, as JSON nulls, and value is always present, 0 when
        // the caller has none; only assets and reason are left out.
        JsonObject payload = new JsonObject();
        payload.addProperty("from", from);
        payload.addProperty("to", to);
        JsonElement assetsJson = parsePayload(assets);
        if (assetsJson != null) {
            payload.add("assets", assetsJson);
        }
        payload.addProperty("value", value);
        if (reason != null) {
            payload.addProperty("reason", reason);
        }
        return payload.toString();
    }

    public static void setAttributionId(String id) {
        // Null or empty falls back to DEFAULT_ATTRIBUTION, so the field never holds null or an
        // empty id.
        attributionId = TextUtils.isEmpty(id) ? DEFAULT_ATTRIBUTION : id;
    }

    /**
     * Appends parameters (e.g. AnalyticsConfig.getParameters(schema)) to builder as query
     * parameters, in the map's order. A null map appends nothing.
     */
    public static void appendParameters(Uri.Builder builder, Map<String, String> parameters) {
        if (parameters == null) {
            return;
        }
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            // appendQueryParameter encodes key and value, so they need no escaping here.
            builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
    }

    /**
     * JSON text as a tree; text that does not parse as JSON becomes a string; null stays null.
     */
    static JsonElement parsePayload(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Parse failures, which Gson reports as JsonParseException or its subclasses, fall
            // back to the raw text as one string primitive.
            return new JsonParser().parse(json);
        } catch (JsonParseException e) {
            return new JsonPrimitive(json);
        }
    }
}
