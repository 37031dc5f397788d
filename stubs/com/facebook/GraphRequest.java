/*
 * Stand-in for the Facebook Android SDK's com.facebook.GraphRequest (the SDK is a sign-in service
 * that is not served here). There is no Graph API to ask, so an executed request completes on the
 * main thread with no object and an error response.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

    /** Receives the JSON object of a Graph request, null when there is none. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /** A request for the user the token belongs to ("me"). */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", callback);
    }

    /** The query parameters, e.g. "fields". */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /** Runs the request; the callback is called later on the main thread. */
    public void executeAsync() {
        // Parameters are never read and no server is asked, so even a valid token gets a null
        // object and an error.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookException error = new FacebookException("No Graph API service for /" + graphPath
                        + (accessToken == null ? " (no access token)" : ""));
                GraphResponse response = new GraphResponse(GraphRequest.this, null, error);
                if (callback != null) {
                    callback.onCompleted(null, response);
                }
            }
        });
    }
}
