/*
 * Ad parameter node filled from JSON. The deserializer expects an object whose "params" member is
 * itself an object, and stores each of its entries as a string key and value via setValue.
 */
package com.valsatec.go90.enterprise.model;

import com.adobe.mediacore.metadata.MetadataNode;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

public class AdParams extends MetadataNode {

    public static final JsonDeserializer<AdParams> JSON_DESERIALIZER = new JsonDeserializer<AdParams>() {

        @Override
        public AdParams deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            AdParams adParams = new AdParams();
            // Any of the three shape failures throws the same JsonParseException.
            if (!jsonElement.isJsonObject() || !jsonElement.getAsJsonObject().has("params") || !jsonElement.getAsJsonObject().get("params").isJsonObject()) {
                throw new JsonParseException("Failed to parse AdParams: json is not a JsonObject!!");
            }
            for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().get("params").getAsJsonObject().entrySet()) {
                // Values are converted with getAsString, so {"params":{"pos":1}} stores key pos
                // with value "1".
                adParams.setValue(entry.getKey(), entry.getValue().getAsString());
            }
            return adParams;
        }

    };
}
