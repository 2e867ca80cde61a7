// Stand-in for Tencent's LiteAV SDK (its native libraries are Android-ARM only, so it cannot run here):
// global settings. The licence cannot be verified here, so it never counts as valid.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {
    private static final TXLiveBase sInstance = new TXLiveBase();
    private static String sAppId;
    private String mLicenceUrl;
    private String mLicenceKey;

    public static TXLiveBase getInstance() {
        return sInstance;
    }

    public void setLicence(Context context, String url, String key) {
        mLicenceUrl = url;
        mLicenceKey = key;
    }

    public static void setAppID(String appId) {
        sAppId = appId;
    }

    static String getAppID() {
        return sAppId;
    }
}
