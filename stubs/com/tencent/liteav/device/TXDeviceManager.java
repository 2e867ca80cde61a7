// Stand-in for Tencent's LiteAV SDK (its native libraries are Android-ARM only, so it cannot run here):
// the audio route and system volume types.
package com.tencent.liteav.device;

public interface TXDeviceManager {
    enum TXAudioRoute {
        TXAudioRouteSpeakerphone, TXAudioRouteEarpiece
    }

    enum TXSystemVolumeType {
        TXSystemVolumeTypeAuto, TXSystemVolumeTypeMedia, TXSystemVolumeTypeVOIP
    }
}
