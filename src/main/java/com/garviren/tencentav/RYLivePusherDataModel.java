package com.garviren.tencentav;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.rtmp.TXLiveConstants;

/**
 * 推流器数据模型. Paths, images, record results and the render rotation work as for the player;
 * the beauty and voice effect maps are the real-time room's, as both use the same SDK types. The
 * rest map a JS index onto the SDK's TXLiveConstants value, and -1 when unknown.
 */
public class RYLivePusherDataModel extends RYLivePlayerDataModel {

    public static RYLivePusherDataModel instance;

    public static RYLivePusherDataModel getInstance() {
        if (null == instance) {
            instance = new RYLivePusherDataModel();
        }
        return instance;
    }

    int hyBeautyStyle(int jsStyle) {
        return RYTrtcDataModel.getInstance().hyBeautyStyle(jsStyle);
    }

    TXAudioEffectManager.TXVoiceReverbType hyVoiceReverbType(int jsType) {
        return RYTrtcDataModel.getInstance().hyVoiceReverbType(jsType);
    }

    TXAudioEffectManager.TXVoiceChangerType hyVoiceChangeType(int jsType) {
        return RYTrtcDataModel.getInstance().hyVoiceChangeType(jsType);
    }

    /**
     * JS 0 to 3: home button right, down, left, up.
     */
    int hyHomeOrientation(int jsOrientation) {
        int[] values = {TXLiveConstants.VIDEO_ANGLE_HOME_RIGHT, TXLiveConstants.VIDEO_ANGLE_HOME_DOWN,
                TXLiveConstants.VIDEO_ANGLE_HOME_LEFT, TXLiveConstants.VIDEO_ANGLE_HOME_UP};
        return pick(values, jsOrientation);
    }

    /**
     * JS 0 to 2: mirror the front camera only, always, never.
     */
    int hyMirrorType(int jsType) {
        int[] values = {TXLiveConstants.LOCAL_VIDEO_MIRROR_TYPE_AUTO, TXLiveConstants.LOCAL_VIDEO_MIRROR_TYPE_ENABLE,
                TXLiveConstants.LOCAL_VIDEO_MIRROR_TYPE_DISABLE};
        return pick(values, jsType);
    }

    /**
     * JS 0 pauses video, 1 pauses audio, 2 pauses both.
     */
    int hyPauseFlag(int jsFlag) {
        int[] values = {TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO, TXLiveConstants.PAUSE_FLAG_PAUSE_AUDIO,
                TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO | TXLiveConstants.PAUSE_FLAG_PAUSE_AUDIO};
        return pick(values, jsFlag);
    }

    /**
     * JS 0 to 21 index the resolution types in the SDK's order, ending with 1080x1920 and 1920x1080.
     */
    int hyVideoResolution(int jsResolution) {
        int[] values = {TXLiveConstants.VIDEO_RESOLUTION_TYPE_360_640, TXLiveConstants.VIDEO_RESOLUTION_TYPE_540_960,
                TXLiveConstants.VIDEO_RESOLUTION_TYPE_720_1280, TXLiveConstants.VIDEO_RESOLUTION_TYPE_640_360,
                TXLiveConstants.VIDEO_RESOLUTION_TYPE_960_540, TXLiveConstants.VIDEO_RESOLUTION_TYPE_1280_720,
                TXLiveConstants.VIDEO_RESOLUTION_TYPE_320_480, TXLiveConstants.VIDEO_RESOLUTION_TYPE_180_320,
                TXLiveConstants.VIDEO_RESOLUTION_TYPE_270_480, TXLiveConstants.VIDEO_RESOLUTION_TYPE_320_180,
                TXLiveConstants.VIDEO_RESOLUTION_TYPE_480_270, TXLiveConstants.VIDEO_RESOLUTION_TYPE_240_320,
                TXLiveConstants.VIDEO_RESOLUTION_TYPE_360_480, TXLiveConstants.VIDEO_RESOLUTION_TYPE_480_640,
                TXLiveConstants.VIDEO_RESOLUTION_TYPE_320_240, TXLiveConstants.VIDEO_RESOLUTION_TYPE_480_360,
                TXLiveConstants.VIDEO_RESOLUTION_TYPE_640_480, TXLiveConstants.VIDEO_RESOLUTION_TYPE_480_480,
                TXLiveConstants.VIDEO_RESOLUTION_TYPE_270_270, TXLiveConstants.VIDEO_RESOLUTION_TYPE_160_160,
                TXLiveConstants.VIDEO_RESOLUTION_TYPE_1080_1920, TXLiveConstants.VIDEO_RESOLUTION_TYPE_1920_1080};
        return pick(values, jsResolution);
    }

    /**
     * JS 0 to 2: the live-push strategy, the live-push strategy that also lowers resolution, and the
     * video-chat strategy.
     */
    int hyAutoAdjustBitrateStrategy(int jsStrategy) {
        int[] values = {TXLiveConstants.AUTO_ADJUST_LIVEPUSH_STRATEGY,
                TXLiveConstants.AUTO_ADJUST_LIVEPUSH_RESOLUTION_STRATEGY,
                TXLiveConstants.AUTO_ADJUST_REALTIME_VIDEOCHAT_STRATEGY};
        return pick(values, jsStrategy);
    }

    /**
     * JS 0 to 4: 8000, 16000, 32000, 44100 and 48000 Hz.
     */
    int hyAudioSampleRate(int jsRate) {
        return pick(new int[]{8000, 16000, 32000, 44100, 48000}, jsRate);
    }

    /**
     * JS 0 to 3: custom audio capture, custom video capture, audio preprocessing, video
     * preprocessing.
     */
    int hyCustomMode(int jsMode) {
        int[] values = {TXLiveConstants.CUSTOM_MODE_AUDIO_CAPTURE, TXLiveConstants.CUSTOM_MODE_VIDEO_CAPTURE,
                TXLiveConstants.CUSTOM_MODE_AUDIO_PREPROCESS, TXLiveConstants.CUSTOM_MODE_VIDEO_PREPROCESS};
        return pick(values, jsMode);
    }

    /**
     * JS 0 to 2: automatic, media and call volume.
     */
    int hyAudioVolumeType(int jsType) {
        int[] values = {TXLiveConstants.AUDIO_VOLUME_TYPE_AUTO, TXLiveConstants.AUDIO_VOLUME_TYPE_MEDIA,
                TXLiveConstants.AUDIO_VOLUME_TYPE_VOIP};
        return pick(values, jsType);
    }

    /**
     * The pusher passes 0 to turn hardware encoding on and 1 to turn it off.
     */
    int hyEncodeOpt(int jsOpt) {
        return pick(new int[]{TXLiveConstants.ENCODE_VIDEO_HARDWARE, TXLiveConstants.ENCODE_VIDEO_SOFTWARE}, jsOpt);
    }

    /**
     * JS 0 to 6: standard, high, super and ultra definition, then the link-mic main and sub
     * publishers and the video chat.
     */
    int hyVideoQuality(int jsQuality) {
        int[] values = {TXLiveConstants.VIDEO_QUALITY_STANDARD_DEFINITION, TXLiveConstants.VIDEO_QUALITY_HIGH_DEFINITION,
                TXLiveConstants.VIDEO_QUALITY_SUPER_DEFINITION, TXLiveConstants.VIDEO_QUALITY_ULTRA_DEFINITION,
                TXLiveConstants.VIDEO_QUALITY_LINKMIC_MAIN_PUBLISHER, TXLiveConstants.VIDEO_QUALITY_LINKMIC_SUB_PUBLISHER,
                TXLiveConstants.VIDEO_QUALITY_REALTIEM_VIDEOCHAT};
        return pick(values, jsQuality);
    }

    private int pick(int[] values, int jsIndex) {
        return jsIndex >= 0 && jsIndex < values.length ? values[jsIndex] : -1;
    }
}
