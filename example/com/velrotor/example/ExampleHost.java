package com.velrotor.example;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: runs the JSON script named by -Dscript step by step on a Host, printing what each
 * callback receives and which screen each step starts. Steps:
 * {"create": name, "as": alias}, {"call": alias, "method": m, "args": [json | {"callback": name}]},
 * {"media": folder}, {"permissions": allow}, {"allFiles": allow}, {"run": true} (opens the screen a
 * plug-in started), {"surfaces": true}, {"tap": idName, "row": position} ("content": the screen itself),
 * {"tapText": text}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        Host host = new Host();
        Map<String, Object> plugins = new HashMap<>();
        Map<String, Host.Callback> callbacks = new HashMap<>();
        for (Object item : Host.steps(new File(System.getProperty("script")))) {
            JSONObject step = (JSONObject) item;
            System.out.println("step: " + step.toJSONString());
            if (step.containsKey("create")) {
                plugins.put(step.getString("as"), host.create(step.getString("create")));
                host.settle();
            } else if (step.containsKey("call")) {
                JSONArray args = step.getJSONArray("args") == null ? new JSONArray() : step.getJSONArray("args");
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    Object arg = args.get(i);
                    if (arg instanceof JSONObject && ((JSONObject) arg).size() == 1 && ((JSONObject) arg).containsKey("callback")) {
                        String name = ((JSONObject) arg).getString("callback");
                        values[i] = callbacks.computeIfAbsent(name, Host.Callback::new);
                    } else {
                        values[i] = com.alibaba.fastjson.JSON.toJSONString(arg);
                    }
                }
                host.call(plugins.get(step.getString("call")), step.getString("method"), values);
            } else if (step.containsKey("media")) {
                host.addMedia(new File(step.getString("media")));
            } else if (step.containsKey("permissions")) {
                host.allowPermissions = step.getBooleanValue("permissions");
            } else if (step.containsKey("allFiles")) {
                host.allowAllFiles = step.getBooleanValue("allFiles");
            } else if (step.containsKey("run")) {
                host.runLaunched();
            } else if (step.containsKey("surfaces")) {
                host.createSurfaces();
            } else if (step.containsKey("tapText")) {
                host.tapText(step.getString("tapText"));
            } else if (step.containsKey("tap")) {
                host.tap(step.getString("tap"), step.containsKey("row") ? step.getIntValue("row") : -1);
            }
        }
    }
}
