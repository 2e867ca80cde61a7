package com.velrotor.album.util;

/**
 * The plug-in's licence state, set by ZMALUtil from the licence server's answer. It stays refused
 * until a grant arrives.
 */
public class CheckUtil {

    public static volatile boolean enable = false;

    public static volatile String msg = "插件尚未获得授权";
}
