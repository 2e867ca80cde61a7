// Stand-in for Tencent's LiteAV SDK (its native libraries are Android-ARM only, so it cannot run here):
// pusher events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
