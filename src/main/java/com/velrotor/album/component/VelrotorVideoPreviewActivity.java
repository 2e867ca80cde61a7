/*
 * Full-screen player for one video whose path arrives in the KEY_VIDEO_URL extra. The layout is
 * built in code: a black root, a centered AutoVideoView that fills it, and a centered loading
 * label laid over it. Playback starts and the label hides once the player reports it is prepared.
 * A tap on the root closes the screen, and lifecycle pause and resume are passed to the video
 * view.
 */
package com.velrotor.album.component;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velrotor.album.component.view.AutoVideoView;

public class VelrotorVideoPreviewActivity extends AppCompatActivity {

    public static final String KEY_VIDEO_URL = "KEY_VIDEO_URL";

    private AutoVideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.BLACK);
        setContentView(rootLayout);
        mVideoView = new AutoVideoView(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoView.setLayoutParams(params);
        rootLayout.addView(mVideoView);
        String videoUrl = getIntent().getStringExtra(KEY_VIDEO_URL);
        // The label is added after the video view so the RelativeLayout draws it on top of the
        // video.
        mVideoView.setVideoPath(videoUrl);
        final TextView loadingView = new TextView(this);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadingParams);
        loadingView.setTextColor(Color.WHITE);
        loadingView.setTextSize(18.0f);
        loadingView.setText("正在努力加载中...");
        rootLayout.addView(loadingView);
        // start waits for onPrepared because the player cannot play before the source is loaded.
        // Hiding the label here ties its visibility to that loading.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
                loadingView.setVisibility(View.GONE);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        // Tapping the background closes the preview and returns to the caller.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Forwarded so AutoVideoView can resume or pause its own playback along with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
