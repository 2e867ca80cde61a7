// Stand-in for Tencent's LiteAV SDK (its native libraries are Android-ARM only, so it cannot run here):
// the player's settings, kept as they are set.
package com.tencent.rtmp;

/**
 * Each setter only stores its argument in its public field, with no check, so a read gives the
 * last value set or the default.
 */
public class TXLivePlayConfig {
    public float cacheTime = 5;
    public boolean autoAdjustCacheTime = true;
    public float maxAutoAdjustCacheTime = 5;
    public float minAutoAdjustCacheTime = 1;
    public int videoBlockThreshold = 800;
    public int connectRetryCount = 3;
    public int connectRetryInterval = 3;
    public boolean enableAEC;
    public boolean enableMessage;
    public boolean enableMetaData;
    public String flvSessionKey = "";

    public void setCacheTime(float time) { cacheTime = time; }
    public void setAutoAdjustCacheTime(boolean auto) { autoAdjustCacheTime = auto; }
    public void setMaxAutoAdjustCacheTime(float time) { maxAutoAdjustCacheTime = time; }
    public void setMinAutoAdjustCacheTime(float time) { minAutoAdjustCacheTime = time; }
    public void setVideoBlockThreshold(int threshold) { videoBlockThreshold = threshold; }
    public void setConnectRetryCount(int count) { connectRetryCount = count; }
    public void setConnectRetryInterval(int interval) { connectRetryInterval = interval; }
    public void enableAEC(boolean enable) { enableAEC = enable; }
    public void setEnableMessage(boolean enable) { enableMessage = enable; }
    public void setEnableMetaData(boolean enable) { enableMetaData = enable; }
    public void setFlvSessionKey(String key) { flvSessionKey = key; }
}
