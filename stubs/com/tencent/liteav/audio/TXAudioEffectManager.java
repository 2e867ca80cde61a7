// Stand-in for Tencent's LiteAV SDK (its native libraries are Android-ARM only, so it cannot run here):
// voice effects and background music; with no audio engine here, settings are kept and no music plays.
package com.tencent.liteav.audio;

public interface TXAudioEffectManager {
    enum TXVoiceReverbType {
        TXLiveVoiceReverbType_0, TXLiveVoiceReverbType_1, TXLiveVoiceReverbType_2, TXLiveVoiceReverbType_3,
        TXLiveVoiceReverbType_4, TXLiveVoiceReverbType_5, TXLiveVoiceReverbType_6, TXLiveVoiceReverbType_7
    }

    enum TXVoiceChangerType {
        TXLiveVoiceChangerType_0, TXLiveVoiceChangerType_1, TXLiveVoiceChangerType_2, TXLiveVoiceChangerType_3,
        TXLiveVoiceChangerType_4, TXLiveVoiceChangerType_5, TXLiveVoiceChangerType_6, TXLiveVoiceChangerType_7,
        TXLiveVoiceChangerType_8, TXLiveVoiceChangerType_9, TXLiveVoiceChangerType_10, TXLiveVoiceChangerType_11
    }

    interface TXMusicPlayObserver {
        void onStart(int id, int errCode);
        void onPlayProgress(int id, long curPtsMS, long durationMS);
        void onComplete(int id, int errCode);
    }

    class AudioMusicParam {
        public int id;
        public String path;
        public int loopCount;
        public boolean publish;
        public boolean isShortFile;
        public long startTimeMS;
        public long endTimeMS = -1;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    void enableVoiceEarMonitor(boolean enable);
    void setVoiceEarMonitorVolume(int volume);
    void setVoiceReverbType(TXVoiceReverbType type);
    void setVoiceChangerType(TXVoiceChangerType type);
    void setVoiceCaptureVolume(int volume);
    void setMusicObserver(int id, TXMusicPlayObserver observer);
    boolean startPlayMusic(AudioMusicParam param);
    void stopPlayMusic(int id);
    void pausePlayMusic(int id);
    void resumePlayMusic(int id);
    void setAllMusicVolume(int volume);
    void setMusicPublishVolume(int id, int volume);
    void setMusicPlayoutVolume(int id, int volume);
    void setMusicPitch(int id, float pitch);
    void setMusicSpeedRate(int id, float rate);
    long getMusicCurrentPosInMS(int id);
    long getMusicDurationInMS(String path);
    void seekMusicToPosInMS(int id, int pts);

    class Settings implements TXAudioEffectManager {
        public boolean earMonitor;
        public int earMonitorVolume = 100, captureVolume = 100;
        public TXVoiceReverbType reverb;
        public TXVoiceChangerType changer;

        public void enableVoiceEarMonitor(boolean enable) { earMonitor = enable; }
        public void setVoiceEarMonitorVolume(int volume) { earMonitorVolume = volume; }
        public void setVoiceReverbType(TXVoiceReverbType type) { reverb = type; }
        public void setVoiceChangerType(TXVoiceChangerType type) { changer = type; }
        public void setVoiceCaptureVolume(int volume) { captureVolume = volume; }
        /**
         * The observer is dropped, so onStart, onPlayProgress and onComplete never fire here,
         * unlike the SDK, which calls them as the music plays.
         */
        public void setMusicObserver(int id, TXMusicPlayObserver observer) { }
        /**
         * Always false because nothing is played, whereas the SDK starts the given file and
         * returns true when it does.
         */
        public boolean startPlayMusic(AudioMusicParam param) { return false; }
        public void stopPlayMusic(int id) { }
        public void pausePlayMusic(int id) { }
        public void resumePlayMusic(int id) { }
        public void setAllMusicVolume(int volume) { }
        public void setMusicPublishVolume(int id, int volume) { }
        public void setMusicPlayoutVolume(int id, int volume) { }
        public void setMusicPitch(int id, float pitch) { }
        public void setMusicSpeedRate(int id, float rate) { }
        /**
         * This getter and the next always return -1 here, instead of the SDK's position and length
         * in milliseconds.
         */
        public long getMusicCurrentPosInMS(int id) { return -1; }
        public long getMusicDurationInMS(String path) { return -1; }
        public void seekMusicToPosInMS(int id, int pts) { }
    }
}
