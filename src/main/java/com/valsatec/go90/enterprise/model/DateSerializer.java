/*
 * Writes a Date to JSON as its epoch millisecond count, the numeric form that DateDeserializer
 * accepts as its last fallback. A null date gives a null element.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateSerializer implements JsonSerializer<Date> {
    public JsonElement serialize(Date source, Type typeofSrc, JsonSerializationContext context) {
        if (source == null) {
            return null;
        }
        return new JsonPrimitive(Long.valueOf(source.getTime()));
    }
}
