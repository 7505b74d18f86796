// Stand-in for the Facebook SDK's GraphRequest. There is no Graph server: a request for "me" with the
// current access token answers the signed-in Profile as JSON with the fields asked (default id,name; the
// picture as picture.data.url), any other request answers an error. The answer comes on the main
// looper. Each executed request is kept in `executed` and logged.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Computes each answer only when the posted runnable runs on the main looper, so it reads the
 * current token and Profile at that moment rather than at executeAsync.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static final List<GraphRequest> executed = new ArrayList<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();
    private HttpMethod httpMethod = HttpMethod.GET;
    private Object tag;

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void executeAsync() {
        executed.add(this);
        Log.d("GraphRequest", "execute " + this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer());
            }
        });
    }

    private GraphResponse answer() {
        Profile profile = Profile.getCurrentProfile();
        // Only the very same object as the current token passes; an equal-looking token made
        // separately is refused.
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken() || profile == null)
            return new GraphResponse(null, new FacebookRequestError("invalid access token"));
        if (!graphPath.equals("me"))
            return new GraphResponse(null, new FacebookRequestError("unknown path " + graphPath));
        JSONObject json = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                if (field.equals("id")) json.put("id", profile.getId());
                else if (field.equals("name")) json.put("name", profile.getName());
                else if (field.equals("email")) json.put("email", profile.getEmail());
                else if (field.equals("locale")) json.put("locale", profile.getLocale());
                else if (field.equals("picture"))
                    json.put("picture", new JSONObject().put("data", new JSONObject().put("url", profile.getPictureUrl())));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return new GraphResponse(json, null);
    }

    @Override
    public String toString() {
        StringBuilder params = new StringBuilder();
        for (String key : new TreeSet<>(parameters.keySet()))
            params.append(params.length() == 0 ? "" : "&").append(key).append('=').append(parameters.getString(key));
        // The HTTP method and tag show up only in this text and never change what answer()
        // returns.
        return httpMethod + " " + graphPath + " {" + params + "} " + tag;
    }
}
