// Stand-in for Tencent's LiteAV SDK (its native libraries are Android-ARM only, so it cannot run here):
// the pusher's settings, kept as they are set.
package com.tencent.rtmp;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Each setter only stores its arguments in public fields, with no check. Only watermarkWidth
 * starts at -1, while watermarkX and watermarkY start at 0, and the int setWatermark leaves the
 * width as it was. None of these values takes effect here, because setConfig in the stub
 * TXLivePusher ignores the config it is given.
 */
public class TXLivePushConfig {
    public int homeOrientation = TXLiveConstants.VIDEO_ANGLE_HOME_DOWN;
    public boolean touchFocus = true;
    public boolean enableZoom;
    public Bitmap watermark;
    public float watermarkX, watermarkY, watermarkWidth = -1;
    public int localVideoMirrorType = TXLiveConstants.LOCAL_VIDEO_MIRROR_TYPE_AUTO;
    public Bitmap pauseImg;
    public int pauseTime = 300, pauseFps = 5;
    public int pauseFlag = TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO;
    public int videoResolution = TXLiveConstants.VIDEO_RESOLUTION_TYPE_540_960;
    public int videoFPS = 20, videoEncodeGop = 3;
    public int videoBitrate = 1200, maxVideoBitrate = 1500, minVideoBitrate = 800;
    public boolean autoAdjustBitrate = true;
    public int autoAdjustStrategy = TXLiveConstants.AUTO_ADJUST_LIVEPUSH_STRATEGY;
    public int audioSampleRate = 48000, audioChannels = 1;
    public boolean pureAudioPush, screenCaptureAutoRotate, highResolutionCaptureMode = true;
    public boolean videoEncoderXMirror, audioEarMonitoring;
    public int connectRetryCount = 3, connectRetryInterval = 3, customModeType;
    public boolean enableAEC, enableAGC, enableANS;
    public int volumeType = TXLiveConstants.AUDIO_VOLUME_TYPE_AUTO;
    public int hardwareAcceleration = TXLiveConstants.ENCODE_VIDEO_AUTO;
    public boolean videoHardEncoderMainProfile = true;
    public HashMap<String, String> metaData;

    public void setHomeOrientation(int orientation) { homeOrientation = orientation; }
    public void setTouchFocus(boolean enable) { touchFocus = enable; }
    public void setEnableZoom(boolean enable) { enableZoom = enable; }
    public void setWatermark(Bitmap image, int x, int y) { watermark = image; watermarkX = x; watermarkY = y; }
    public void setWatermark(Bitmap image, float x, float y, float width) {
        watermark = image; watermarkX = x; watermarkY = y; watermarkWidth = width;
    }
    public void setLocalVideoMirrorType(int type) { localVideoMirrorType = type; }
    public void setPauseImg(Bitmap image) { pauseImg = image; }
    public void setPauseImg(int time, int fps) { pauseTime = time; pauseFps = fps; }
    public void setPauseFlag(int flag) { pauseFlag = flag; }
    public void setVideoResolution(int resolution) { videoResolution = resolution; }
    public void setVideoFPS(int fps) { videoFPS = fps; }
    public void setVideoEncodeGop(int gop) { videoEncodeGop = gop; }
    public void setVideoBitrate(int bitrate) { videoBitrate = bitrate; }
    public void setMaxVideoBitrate(int bitrate) { maxVideoBitrate = bitrate; }
    public void setMinVideoBitrate(int bitrate) { minVideoBitrate = bitrate; }
    public void setAutoAdjustBitrate(boolean enable) { autoAdjustBitrate = enable; }
    public void setAutoAdjustStrategy(int strategy) { autoAdjustStrategy = strategy; }
    public void setAudioSampleRate(int rate) { audioSampleRate = rate; }
    public void setAudioChannels(int channels) { audioChannels = channels; }
    public void enablePureAudioPush(boolean enable) { pureAudioPush = enable; }
    public void enableScreenCaptureAutoRotate(boolean enable) { screenCaptureAutoRotate = enable; }
    public void enableHighResolutionCaptureMode(boolean enable) { highResolutionCaptureMode = enable; }
    public void setVideoEncoderXMirror(boolean mirror) { videoEncoderXMirror = mirror; }
    public void enableAudioEarMonitoring(boolean enable) { audioEarMonitoring = enable; }
    public void setConnectRetryCount(int count) { connectRetryCount = count; }
    public void setConnectRetryInterval(int interval) { connectRetryInterval = interval; }
    public void setCustomModeType(int type) { customModeType = type; }
    public void enableAEC(boolean enable) { enableAEC = enable; }
    public void enableAGC(boolean enable) { enableAGC = enable; }
    public void enableANS(boolean enable) { enableANS = enable; }
    public void setVolumeType(int type) { volumeType = type; }
    public void setHardwareAcceleration(int mode) { hardwareAcceleration = mode; }
    public void enableVideoHardEncoderMainProfile(boolean enable) { videoHardEncoderMainProfile = enable; }
    public void setMetaData(HashMap<String, String> data) { metaData = data; }
}
