package com.velrotor.album.component.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * A VideoView that follows its screen: onPause keeps the position and pauses, onResume goes back to
 * that position and plays on if it was playing.
 */
public class AutoVideoView extends VideoView {

    private int mPosition;
    private boolean mWasPlaying;

    public AutoVideoView(Context context) {
        super(context);
    }

    public void onPause() {
        mWasPlaying = isPlaying();
        mPosition = getCurrentPosition();
        pause();
    }

    public void onResume() {
        if (mPosition > 0) {
            seekTo(mPosition);
        }
        if (mWasPlaying) {
            start();
        }
    }
}
