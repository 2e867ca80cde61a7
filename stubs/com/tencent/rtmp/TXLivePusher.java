// Stand-in for Tencent's LiteAV SDK (its native libraries are Android-ARM only, so it cannot run here):
// a live pusher with no camera, encoder or network. Its licence (TXLiveBase.setLicence) can't be verified
// here, so startPusher refuses with the SDK's licence-failure code and nothing is ever pushed.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

public class TXLivePusher {
    /** startPusher's answer when the licence is not valid. */
    public static final int ERR_INVALID_LICENSE = -5;
    private static final int MAX_ZOOM = 5;

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    public interface ITXAudioVolumeEvaluationListener {
        void onAudioVolumeEvaluationNotify(int volume);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener mListener;
    private TXCloudVideoView mView;
    private boolean mFrontCamera = true;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        mListener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        mView = view;
        final ITXLivePushListener listener = mListener;
        if (listener != null) {
            mHandler.post(() -> listener.onPushEvent(TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC, new Bundle()));
        }
    }

    public void stopCameraPreview(boolean isNeedClearLastImg) {
        mView = null;
    }

    public int startPusher(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        return ERR_INVALID_LICENSE;
    }

    public void stopPusher() {
    }

    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public boolean isPushing() {
        return false;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public boolean setMirror(boolean enable) {
        return true;
    }

    public void setRenderRotation(int rotation) {
    }

    /** The front camera has no torch. */
    public boolean turnOnFlashLight(boolean enable) {
        return mView != null && !mFrontCamera;
    }

    public int getMaxZoom() {
        return mView != null ? MAX_ZOOM : 0;
    }

    public boolean setZoom(int value) {
        return value >= 1 && value <= getMaxZoom();
    }

    public void setExposureCompensation(float value) {
    }

    public void setFocusPosition(float x, float y) {
    }

    public TXBeautyManager getBeautyManager() {
        return new TXBeautyManager.Settings();
    }

    public void setMute(boolean mute) {
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return new TXAudioEffectManager.Settings();
    }

    public void setAudioVolumeEvaluationListener(ITXAudioVolumeEvaluationListener listener) {
    }

    public void enableAudioVolumeEvaluation(int interval) {
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
    }

    /** Recording needs a push under way, which never starts here. */
    public int startRecord(String path) {
        return path == null || path.isEmpty() ? -1 : -3;
    }

    public void stopRecord() {
    }

    public void snapshot(final ITXSnapshotListener listener) {
        final Bitmap bitmap = TXCloudVideoView.snapshot(mView);
        mHandler.post(() -> listener.onSnapshot(bitmap));
    }

    /** Messages travel with the pushed stream, so none is sent while nothing is pushed. */
    public boolean sendMessageEx(byte[] message) {
        return isPushing();
    }
}
