// Stand-in for Tencent's LiteAV SDK (its native libraries are Android-ARM only, so it cannot run here):
// player events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
