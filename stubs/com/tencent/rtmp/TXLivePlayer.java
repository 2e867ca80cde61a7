// Stand-in for Tencent's LiteAV SDK (its native libraries are Android-ARM only, so it cannot run here):
// a live player with no streaming engine. It checks the URL and type as the SDK documents, reports its
// begin and end play events, follows start, pause, resume and stop, and snapshots its view.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    public interface ITXAudioVolumeEvaluationListener {
        void onAudioVolumeEvaluationNotify(int volume);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener mListener;
    private TXCloudVideoView mView;
    private String mUrl;
    private boolean mStarted;
    private boolean mPaused;
    private boolean mRecording;

    public TXLivePlayer(Context context) {
    }

    /**
     * The config is discarded here, so its cache and retry settings have no effect, unlike the SDK
     * player, which applies them.
     */
    public void setConfig(TXLivePlayConfig config) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
    }

    /** 0 playing, -1 empty URL, -2 a URL that the type can't play, -3 an unknown type. */
    public int startPlay(String url, int type) {
        if (url == null || url.trim().isEmpty()) {
            return -1;
        }
        if (type < PLAY_TYPE_LIVE_RTMP || type > PLAY_TYPE_LOCAL_VIDEO) {
            return -3;
        }
        String lower = url.trim().toLowerCase();
        boolean rtmp = lower.startsWith("rtmp://");
        boolean http = lower.startsWith("http://") || lower.startsWith("https://");
        boolean legal = (type == PLAY_TYPE_LIVE_RTMP || type == PLAY_TYPE_LIVE_RTMP_ACC) ? rtmp
                : type == PLAY_TYPE_LOCAL_VIDEO ? !rtmp && !http : http;
        if (!legal) {
            return -2;
        }
        mUrl = url;
        mStarted = true;
        mPaused = false;
        // The begin event is posted at once with no stream opened, while the SDK sends it only
        // once the stream has started to play.
        event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        if (mStarted) {
            mStarted = false;
            mPaused = false;
            mRecording = false;
            event(TXLiveConstants.PLAY_EVT_PLAY_END);
        }
        return 0;
    }

    public boolean isPlaying() {
        return mStarted && !mPaused;
    }

    public void pause() {
        mPaused = mStarted;
    }

    public void resume() {
        mPaused = false;
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    public void setMute(boolean mute) {
    }

    public void setVolume(int volume) {
    }

    public void setAudioRoute(int route) {
    }

    public int switchStream(String url) {
        return mStarted && url != null && !url.isEmpty() ? 0 : -1;
    }

    public void setAudioVolumeEvaluationListener(ITXAudioVolumeEvaluationListener listener) {
    }

    public void enableAudioVolumeEvaluation(int interval) {
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
    }

    public int startRecord(int type) {
        if (!mStarted) {
            return -1;
        }
        if (mRecording) {
            return -2;
        }
        // Only a flag is set here. No file is written and the record listener, ignored above, is
        // never called, unlike the SDK, which records the stream and reports through that
        // listener.
        mRecording = true;
        return 0;
    }

    public int stopRecord() {
        boolean was = mRecording;
        mRecording = false;
        return was ? 0 : -1;
    }

    /** Hands the listener what the view shows now, at the view's size. */
    public void snapshot(final ITXSnapshotListener listener) {
        final Bitmap bitmap = TXCloudVideoView.snapshot(mView);
        mHandler.post(() -> listener.onSnapshot(bitmap));
    }

    public int prepareLiveSeek(String domain, int bizid) {
        if (TXLiveBase.getAppID() == null) {
            return -2;
        }
        return mStarted ? 0 : -1;
    }

    /**
     * Does nothing here, unlike the SDK, which moves playback to the given second.
     */
    public void seek(int time) {
    }

    public int resumeLive() {
        return mStarted ? 0 : -1;
    }

    private void event(final int event) {
        final ITXLivePlayListener listener = mListener;
        if (listener == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putString("EVT_MSG", event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN ? "play begin" : "play end");
        bundle.putLong("EVT_TIME", System.currentTimeMillis());
        bundle.putString("EVT_PLAY_URL", mUrl);
        mHandler.post(() -> listener.onPlayEvent(event, bundle));
    }
}
