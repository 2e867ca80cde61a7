package com.velrotor.album.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the licence server whether this app may use the plug-in, and shows the answer. The server's
 * address is the manifest meta-data LICENCE_SERVER_KEY; the app is named by its package name.
 */
public class ZMALUtil {

    public static final String LICENCE_SERVER_KEY = "com.velrotor.album.LICENCE_SERVER";
    private static final String AUTH_PATH = "/app/album/auth";

    /**
     * 显示授权情况: asks off the main thread, sets CheckUtil from the answer, then shows a toast of
     * CheckUtil.msg while the plug-in is refused.
     */
    public static void showAuthState(Context context) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkLicence(app);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!CheckUtil.enable) {
                            Toast.makeText(app, CheckUtil.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    static void checkLicence(Context context) {
        boolean granted = false;
        String msg;
        try {
            String server = setting(context, LICENCE_SERVER_KEY);
            if (server == null) {
                msg = "未配置授权服务器";
            } else {
                JSONObject request = new JSONObject();
                request.put("packageName", context.getPackageName());
                request.put("module", "album");
                JSONObject answer = JSON.parseObject(post(server + AUTH_PATH, request.toJSONString()));
                granted = answer.getIntValue("code") == 200;
                msg = answer.getString("msg");
            }
        } catch (Exception e) {
            msg = "授权服务器无法连接";
        }
        CheckUtil.msg = msg;
        CheckUtil.enable = granted;
    }

    /**
     * The app manifest's meta-data value under key, or null when there is none.
     */
    public static String setting(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * POSTs a JSON body and returns the answer's text, error answers included.
     */
    public static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
