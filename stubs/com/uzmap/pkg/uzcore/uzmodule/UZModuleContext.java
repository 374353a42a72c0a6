package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the host engine's call context: the script call's JSON parameters, and the
 * replies handed back to whoever made the call.
 */
public class UZModuleContext {

    /** Whoever made the call; err is null for a success. */
    public interface ReplyListener {
        void onReply(JSONObject ret, JSONObject err, boolean delete);
    }

    private final JSONObject params;
    private final ReplyListener listener;

    public UZModuleContext(JSONObject params, ReplyListener listener) {
        this.params = params == null ? new JSONObject() : params;
        this.listener = listener;
    }

    public int optInt(String name) {
        return params.optInt(name);
    }

    public int optInt(String name, int defaultValue) {
        return params.optInt(name, defaultValue);
    }

    public double optDouble(String name, double defaultValue) {
        return params.optDouble(name, defaultValue);
    }

    public boolean optBoolean(String name, boolean defaultValue) {
        return params.optBoolean(name, defaultValue);
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String defaultValue) {
        return params.optString(name, defaultValue);
    }

    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    public JSONArray optJSONArray(String name) {
        return params.optJSONArray(name);
    }

    public void success(JSONObject ret, boolean delete) {
        listener.onReply(ret, null, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        listener.onReply(ret, err, delete);
    }
}
