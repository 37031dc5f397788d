/*
 * Stand-in for Adobe Primetime TVSDK's com.adobe.mediacore.metadata.MetadataNode (the player SDK is
 * not served here). A node of string values by key, e.g. the ad targeting parameters of a video.
 */
package com.adobe.mediacore.metadata;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetadataNode {

    private final Map<String, String> values = new LinkedHashMap<>();

    /** Sets the value of a key, replacing any earlier one. */
    public void setValue(String key, String value) {
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null");
        }
        values.put(key, value);
    }
}
