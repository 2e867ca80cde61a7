package com.garviren.tencentav;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.album.util.ZMALUtil;

/**
 * Client of the platform that licenses the live components and signs their stream URLs. Each call
 * POSTs its JSON to the server's address plus the path; an answer with code 200 is a grant, and its
 * data is the signed URL. The address is the manifest meta-data AUTH_SERVER_KEY, read by init.
 */
public class RYAVUtils {

    public static final String AUTH_SERVER_KEY = "com.garviren.tencentav.AUTH_SERVER";

    private static RYAVUtils instance;

    private String server;

    public static synchronized RYAVUtils getInstance() {
        if (instance == null) {
            instance = new RYAVUtils();
        }
        return instance;
    }

    /**
     * Reads the server's address from the app's manifest; called at plug-in start.
     */
    public void init(Context context) {
        server = ZMALUtil.setting(context, AUTH_SERVER_KEY);
    }

    /**
     * True only when the server grants; a refusal, an error or no server is false.
     */
    public Boolean checkAuth(String path, JSONObject json) {
        return request(path, json) != null;
    }

    public String getPlayUrlWithParam(String path, JSONObject json) {
        return url(request(path, json));
    }

    public String getPushUrlWithParam(String path, JSONObject json) {
        return url(request(path, json));
    }

    private String url(JSONObject answer) {
        return answer == null || answer.getString("data") == null ? "" : answer.getString("data");
    }

    /**
     * The server's answer when it grants, else null.
     */
    private JSONObject request(String path, JSONObject json) {
        if (server == null) {
            return null;
        }
        try {
            JSONObject answer = JSON.parseObject(ZMALUtil.post(server + path, json.toJSONString()));
            return answer != null && answer.getIntValue("code") == 200 ? answer : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
