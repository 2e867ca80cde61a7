// Stand-in for Tencent's LiteAV SDK (its native libraries are Android-ARM only, so it cannot run here):
// a recording's events and result.
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {
    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);
        void onRecordProgress(long milliSecond);
        void onRecordComplete(TXRecordResult result);
    }

    public static final class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }
}
