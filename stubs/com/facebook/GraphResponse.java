/*
 * Stand-in for the Facebook Android SDK's com.facebook.GraphResponse (the SDK is a sign-in service
 * that is not served here). The answer to a GraphRequest: its JSON object, or an error.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final GraphRequest request;
    private final JSONObject jsonObject;
    private final FacebookException error;

    GraphResponse(GraphRequest request, JSONObject jsonObject, FacebookException error) {
        this.request = request;
        this.jsonObject = jsonObject;
        this.error = error;
    }
}
