/*
 * Collects BI records in memory and numbers them within a session. The track methods build a
 * record with buildRecord, then enqueue stamps it under the lock with the session id, the next
 * sequence number and a private copy of the device info. The app-open record skips that stamping
 * until addPendingEventToQueue runs. getPendingEvents drains the queue in one step, and
 * resetSession and updateDeviceInfo change only what later records are stamped with. The static
 * getInstance and helpers reach the tracker that the injector made last.
 */
package com.valsatec.go90.enterprise.events;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsatec.go90.enterprise.util.FeatureFlags;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the BI session and the in-memory queue of BI events. Each track call adds one record:
 * the event type (the schema string), its name, its payload, the time, the session id with a
 * sequence number, and what is known of the device. EventFactory sends what getPendingEvents()
 * hands over.
 * <p>
 * The queue is filled from the BIEventsIntentService worker and from screens, and emptied on the
 * thread the service's handlers run on, so every access is synchronized.
 */
@Singleton
public class Analytics {

    private static final String TAG = Analytics.class.getSimpleName();

    /**
     * Schema strings written as each record's type; the UI one holds the same text as
     * AnalyticsConfig.UI_EVENT_SCHEMA, the schema for which that class gives its extra parameters.
     */
    private static final String METRIC_EVENT = "oncue.app.metric-MetricEvent-2.0.1";
    private static final String PLAYBACK_EVENT = "oncue.app.playback-PlaybackEvent-2.0.3";
    private static final String APP_OPEN_EVENT = "oncue.app.appopen-AppOpenEvent-2.0.2";
    private static final String UI_EVENT = "oncue.app.ui-UIEvent-2.0.1";

    /**
     * Set by every constructor call, so a tracker made later replaces the earlier one.
     */
    private static Analytics instance;

    private final FeatureFlags featureFlags;
    private final List<JsonObject> queue = new ArrayList<>();

    /**
     * The app-open record waits here until addPendingEventToQueue() moves it into the queue.
     */
    private JsonObject pendingEvent;
    private JsonObject deviceInfo;
    private String sessionId;
    /**
     * The last number handed out; it is incremented before use, so the first record of a session
     * gets 1, and a reset to 0 starts over at 1.
     */
    private long sequence;

    @Inject
    public Analytics(FeatureFlags featureFlags) {
        this.featureFlags = featureFlags;
        this.sessionId = UUID.randomUUID().toString();
        setInstance(this);
    }

    private static synchronized void setInstance(Analytics analytics) {
        instance = analytics;
    }

    /**
     * The tracker once the component has made it, otherwise null.
     */
    public static synchronized Analytics getInstance() {
        return instance;
    }

    public void trackMetricEvent(String name, String json) {
        enqueue(METRIC_EVENT, name, json);
    }

    public void trackPlaybackEvent(String name, String json) {
        enqueue(PLAYBACK_EVENT, name, json);
    }

    /**
     * The app-open record is not queued at once: it is kept as the pending event, replacing an
     * earlier one that was not yet moved, and joins the queue on addPendingEventToQueue().
     */
    public synchronized void trackAppOpenEvent(String json) {
        // The timestamp is taken now, while session, sequence and device are added only when the
        // record is moved. Its timestamp can therefore be older than those of records that got
        // lower sequence numbers.
        pendingEvent = buildRecord(APP_OPEN_EVENT, null, json);
    }

    public void trackUiEvent(String name, String json) {
        enqueue(UI_EVENT, name, json);
    }

    /**
     * Moves the pending app-open record, if any, into the queue. It takes the session, sequence
     * number and device info current at this point, so a record held across a session reset or
     * a device-info update carries the new values.
     */
    public synchronized void addPendingEventToQueue() {
        if (pendingEvent == null) {
            return;
        }
        JsonObject event = pendingEvent;
        // Cleared before stamping, so a second call without a new trackAppOpenEvent adds nothing.
        pendingEvent = null;
        event.addProperty("sessionId", sessionId);
        event.addProperty("sequence", ++sequence);
        // Each record gets its own copy of the device tree, so no two queued records share one
        // object.
        event.add("device", getDeviceInfo().deepCopy());
        queue.add(event);
    }

    /**
     * Hands over the queued records in the order they were tracked and empties the queue.
     */
    public synchronized List<JsonObject> getPendingEvents() {
        // The copy and the clear happen under one lock, so a record tracked at the same time lands
        // in this batch or the next, never in both and never in neither.
        List<JsonObject> events = new ArrayList<>(queue);
        queue.clear();
        return events;
    }

    /**
     * Starts a new BI session: a new session id, and sequence numbers from 1 again.
     */
    public synchronized void resetSession() {
        sessionId = UUID.randomUUID().toString();
        sequence = 0;
        Logger.debug(TAG, "BI session " + sessionId);
    }

    /**
     * Reads the device info again (the network and carrier change while the app runs). Records
     * already queued keep what they were built with.
     */
    public synchronized void updateDeviceInfo() {
        deviceInfo = readDeviceInfo();
    }

    /**
     * A UI event from the page or element at from to the one at to.
     */
    public void trackEvent(String name, String from, String to) {
        trackUiEvent(name, EventFactory.createEvent(from, to, null, 0L, null));
    }

    public void trackEventWithReason(String name, String from, String to, String reason) {
        trackUiEvent(name, EventFactory.createEvent(from, to, null, 0L, reason));
    }

    /**
     * A "navigate" UI event through the current tracker; nothing happens without one.
     */
    public static void sendNavigationEvent(String from, String to, long value, String reason) {
        Analytics tracker = getInstance();
        if (tracker != null) {
            tracker.trackUiEvent("navigate", EventFactory.createEvent(from, to, null, value, reason));
        }
    }

    /**
     * A "pageview" UI event: the page uri as both source and destination, and the JSON array of
     * the uris on screen as its assets, as the page-scroll event has them.
     */
    public static void trackPageView(String pageUri, String assets, long value, String reason) {
        Analytics tracker = getInstance();
        if (tracker != null) {
            tracker.trackUiEvent("pageview", EventFactory.createEvent(pageUri, pageUri, assets, value, reason));
        }
    }

    /**
     * buildRecord and the stamping run under one lock, so sequence numbers follow queue order: two
     * threads tracking at once get 5 and 6 in the order their records enter the queue.
     */
    private synchronized void enqueue(String type, String name, String json) {
        JsonObject event = buildRecord(type, name, json);
        event.addProperty("sessionId", sessionId);
        event.addProperty("sequence", ++sequence);
        event.add("device", getDeviceInfo().deepCopy());
        queue.add(event);
    }

    private JsonObject buildRecord(String type, String name, String json) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        if (name != null) {
            event.addProperty("name", name);
        }
        // A payload that is not JSON is kept as a string rather than dropped; a null payload
        // leaves out data.
        JsonElement data = EventFactory.parsePayload(json);
        if (data != null) {
            event.add("data", data);
        }
        event.addProperty("timestamp", System.currentTimeMillis());
        return event;
    }

    private JsonObject getDeviceInfo() {
        if (deviceInfo == null) {
            // Read on the first record rather than in the constructor; after that only
            // updateDeviceInfo reads it again.
            deviceInfo = readDeviceInfo();
        }
        return deviceInfo;
    }

    /**
     * A value the device cannot give is left out rather than failing the event.
     */
    private JsonObject readDeviceInfo() {
        JsonObject info = new JsonObject();
        // Without flags the record still gets an empty device object.
        if (featureFlags == null) {
            return info;
        }
        try {
            // Properties are added in this order, so when one getter throws, those before it stay
            // and the rest are missing: a failing getNetworkType leaves deviceId, version and
            // platform.
            info.addProperty("deviceId", featureFlags.getDeviceId());
            info.addProperty("version", featureFlags.getVersionName());
            info.addProperty("platform", featureFlags.getPlatformType());
            info.addProperty("network", featureFlags.getNetworkType());
            info.addProperty("carrier", featureFlags.getCarrierName());
        } catch (RuntimeException e) {
            Logger.warn(TAG, "Device info incomplete", e);
        }
        return info;
    }
}
