/*
 * Holds the player status and turns it into extra query parameters for UI-schema events; setStatus
 * may be called from any thread, and getParameters reads it when an event is built.
 */
package com.valsatec.go90.enterprise.events;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Query parameters that UI events carry besides their own, per event schema. UI events
 * (UI_EVENT_SCHEMA) carry the status of the video in the player, so that a tap on a rail can be
 * told apart from one made while a video plays; EventFactory appends them to the event's URI.
 */
@Singleton
public class AnalyticsConfig {

    public static final String UI_EVENT_SCHEMA = "oncue.app.ui-UIEvent-2.0.1";

    static final String PARAM_PLAYER_STATUS = "playerStatus";

    /**
     * The state of the video in the player.
     */
    public enum Status {
        /**
         * A new video was set and has not played yet.
         */
        UNUSED("unused");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Null until the first setStatus, and while null no parameter is added.
     */
    private volatile Status status;

    @Inject
    public AnalyticsConfig() {
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * The parameters for events of schema, in the order they are to be appended; empty when
     * there are none. The map is a snapshot that later changes do not touch.
     */
    public Map<String, String> getParameters(String schema) {
        Map<String, String> parameters = new LinkedHashMap<>();
        // Read once, so the check and the put see the same value even if setStatus runs in
        // between.
        Status current = status;
        // Any other schema, or a null one, gets an empty map, since equals is called on the
        // constant.
        if (UI_EVENT_SCHEMA.equals(schema) && current != null) {
            parameters.put(PARAM_PLAYER_STATUS, current.getValue());
        }
        return Collections.unmodifiableMap(parameters);
    }
}
