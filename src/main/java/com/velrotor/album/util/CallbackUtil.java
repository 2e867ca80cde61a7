package com.velrotor.album.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Sends events to JS callbacks. A null callback is ignored.
 */
public class CallbackUtil {

    /**
     * Sends {type, data} and keeps the callback alive for later events.
     */
    public static void onKeepAliveCallback(String type, Object data, UniJSCallback callback) {
        if (callback != null) {
            callback.invokeAndKeepAlive(event("type", type, "data", data));
        }
    }

    /**
     * Answers once with {code, msg}.
     */
    public static void onCallback(int code, String msg, UniJSCallback callback) {
        if (callback != null) {
            callback.invoke(event("code", code, "msg", msg));
        }
    }

    /**
     * Answers once with {type, data}.
     */
    public static void onCallback(String type, Object data, UniJSCallback callback) {
        if (callback != null) {
            callback.invoke(event("type", type, "data", data));
        }
    }

    private static JSONObject event(String key, Object value, String dataKey, Object data) {
        JSONObject json = new JSONObject();
        json.put(key, value);
        json.put(dataKey, data);
        return json;
    }
}
