// Small working replacement for the video editor library, which is not served: plays the video, and when
// the user confirms writes it beside the original and finishes with savePath and oldPath.
package com.zhaoss.weixinrecorded.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import me.minetsh.imaging.IMGEditActivity;

public class EditVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("intent_path");
        String savePath = path.replaceFirst("(\\.[^./]*)?$", "_edit$1");
        FrameLayout root = new FrameLayout(this);
        VideoView videoView = new VideoView(this);
        videoView.setVideoPath(path);
        videoView.setOnPreparedListener(mp -> videoView.start());
        root.addView(videoView);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> IMGEditActivity.finishWith(this, path, savePath));
        root.addView(done, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
    }
}
