// Stand-in for the Weex engine under uni-app, which is not served: keeps each registered name with its
// class, for the host to create modules and components by name.
package com.taobao.weex;

import java.util.LinkedHashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<?>> sComponents = new LinkedHashMap<>();
    private static final Map<String, Class<?>> sModules = new LinkedHashMap<>();

    public static boolean registerComponent(String type, Class<?> clazz) {
        sComponents.put(type, clazz);
        return true;
    }

    public static boolean registerModule(String moduleName, Class<?> moduleClass) {
        sModules.put(moduleName, moduleClass);
        return true;
    }

    public static Class<?> getComponentClass(String type) {
        return sComponents.get(type);
    }

    public static Class<?> getModuleClass(String moduleName) {
        return sModules.get(moduleName);
    }
}
