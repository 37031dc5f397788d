/*
 * Request wrapper that Gson writes as {"pids": [...]}; its string form is a bracketed list of
 * quoted ids.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProfileIds {
    @SerializedName("pids")
    private ArrayList<String> profileIds;

    public ProfileIds(ArrayList<String> ids) {
        this.profileIds = ids;
    }

    @Override
    public String toString() {
        // Each id is quoted and followed by a comma, so ids a and b give ["a","b",].
        final StringBuilder builder = new StringBuilder();

        builder.append('[');

        for (final String id : profileIds) {
            builder.append("\"");
            builder.append(id);
            builder.append("\"");
            builder.append(',');
        }

        builder.append(']');

        return builder.toString();
    }
}
