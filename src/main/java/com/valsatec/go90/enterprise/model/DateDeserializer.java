/*
 * Turns a JSON value into a Date by trying four readings in turn: a full timestamp with
 * milliseconds and zone, a plain date, a time of day, and finally epoch milliseconds. Each step
 * runs only when the one before fails. If all four fail, a JsonParseException is thrown.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateDeserializer implements JsonDeserializer<Date> {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private SimpleDateFormat durationFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    // Synchronized: the app's one Gson parses on every network thread, and SimpleDateFormat
    // keeps its parse state in the instance.
    public synchronized Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Date d;
        try {
            d = this.dateTimeFormat.parse(json.getAsString());
        } catch (ParseException e) {
            try {
                // parse needs only a matching prefix. A timestamp without its zone part fails
                // above and lands here, and only its leading year, month and day are kept.
                d = this.dateFormat.parse(json.getAsString());
            } catch (ParseException e2) {
                try {
                    // A time-of-day string gives a Date on the epoch's first day in the default
                    // time zone, because the pattern sets no date fields.
                    d = this.durationFormat.parse(json.getAsString());
                } catch (ParseException e3) {
                    try {
                        // As a last resort, a numeric value is taken as epoch milliseconds, so
                        // 90000 becomes 90 seconds after the epoch.
                        d = new Date(json.getAsLong());
                    } catch (ClassCastException | IllegalStateException | NumberFormatException e4) {
                        throw new JsonParseException("Unparseable date: " + json.getAsString());
                    }
                }
            }
        }
        return d;
    }
}
