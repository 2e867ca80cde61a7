/*
 * Runs a camera recording screen: once camera and microphone permissions are granted it shows the
 * preview, records one MP4 to a fixed external-storage path while a one-second timer counts up,
 * and after a successful stop saves a cover image and reports both paths through
 * VelrotorTakeManager before finishing. The take view's start and stop events drive startRecord
 * and stopRecord, and the timer also stops the recording once maxTime seconds pass. A non-null
 * mMediaRecorder marks a recording in progress; the camera is unlocked while the recorder holds it
 * and locked again when it lets go. Pausing drops any recording and releases the camera; resuming
 * reopens it.
 */
package com.velrotor.album.take;

import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.velrotor.album.R;
import com.velrotor.album.take.util.BitmapUtil;
import com.velrotor.album.take.util.PermissionUtil;
import com.velrotor.album.take.view.VelrotorTakeView;

import java.io.File;

public class VelrotorTakeVideoActivity extends AppCompatActivity implements VelrotorTakeView.OnTakeListener, MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    /**
     * Wraps the camera; created once in onCreate, then opened or released as the preview starts
     * and stops.
     */
    private CameraProxy mCameraProxy = null;

    /**
     * Seconds elapsed in the current recording; set back to zero whenever recording ends or the
     * screen pauses.
     */
    private int mTimeCount = 0;
    private TimeTaskHandler mHandler = new TimeTaskHandler();
    /**
     * Timer tick, run on mHandler once a second while recording; it shows the count as hours,
     * minutes and seconds, e.g. 3725 becomes 01:02:05 (3725/3600 = 1, 3725%3600 = 125 and 125/60 =
     * 2, 3725%60 = 5).
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mTimeCount++;
            //显示时间
            mTimeTextView.setText(String.format("%02d:%02d:%02d", mTimeCount / 3600, mTimeCount % 3600 / 60, mTimeCount % 60));
            //控制录像时间
            if(mTimeCount >= VelrotorTakeManager.getInstance().maxTime){
                stopRecord();
                return;
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    private VelrotorTakeView mTakeView = null;
    private TextView mTimeTextView = null;
    private ImageView mSwitchCameraView = null;

    private SurfaceView mRecorderSurfaceView = null;
    private MediaRecorder mMediaRecorder = null;
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * The same path is used on each visit, so each take overwrites the one before.
     */
    private String mVideoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_video);
        // Keeps the display on while this screen shows, so a long recording is not cut short by
        // the screen turning off and pausing the activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //创建视频专用路径
        mVideoPath = Environment.getExternalStorageDirectory() + "/candoo_video.mp4";
        // Removes any file left from an earlier visit, so the path holds only what this screen
        // records.
        File videoFile = new File(mVideoPath);
        if (videoFile.exists()) {
            videoFile.delete();
        }

        mCameraProxy = new CameraProxy(this);

        // Both setups only wire views and listeners; the camera opens later, when the surface is
        // created.
        setupCameraViews();
        setupCloseView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding is required: when a request dialog was shown, the listener waiting in
        // startCameraPreview is called only from here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //动态权限回调
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause hid the switch button; the screen is back to idle.
        mSwitchCameraView.setVisibility(ImageView.VISIBLE);
        // A surface that survived the pause gets no new surfaceCreated, so the preview restarts
        // here; when the holder is null, surfaceCreated does it instead.
        if (mSurfaceHolder != null) {
            startCameraPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A recording cut off by a pause is stopped and released but never reported, so no result
        // reaches the manager; stop can throw, so release is repeated in the catch.
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                mMediaRecorder.stop();
                mMediaRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
                mMediaRecorder.release();
            }
            mMediaRecorder = null;
        }

        // Returns the controls to idle: record button off, timer cancelled and hidden, count
        // zeroed.
        mTakeView.setTakeVideoStatus(false);
        mSwitchCameraView.setVisibility(ImageView.GONE);
        mHandler.removeCallback(mTimeRunnable);
        mTimeTextView.setText("00:00:00");
        mTimeTextView.setVisibility(TextView.GONE);
        mTimeCount = 0;

        // Releases the camera; onResume or surfaceCreated opens it again.
        stopCameraPreview();
    }

    private void setupCameraViews() {
        mRecorderSurfaceView = findViewById(R.id.sv_recorder_surface);
        mRecorderSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // The holder is kept so onResume and switchCamera can tell whether a surface
                // exists.
                mSurfaceHolder = surfaceHolder;
                startCameraPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Nulling it keeps onResume and switchCamera from using a destroyed surface.
                mSurfaceHolder = null;
            }
        });
        mSwitchCameraView = findViewById(R.id.btn_switch_camera);
        mSwitchCameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });

        mTakeView = findViewById(R.id.takeView);
        mTakeView.setTakeType(VelrotorTakeView.TYPE_TAKE_VIDEO);
        mTakeView.setOnTakeListener(this);

        mTimeTextView = findViewById(R.id.timeTextView);
    }

    private void setupCloseView() {
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the cancel with an empty payload before closing.
                VelrotorTakeManager.getInstance().onTakeCallback("onCancel", "");
                finish();
            }
        });
    }

    @Override
    public void onTakePhoto() {
    }

    @Override
    public void onTakeVideo(boolean start) {
        if (start) {
            // Hiding the switch button keeps the camera from changing during a recording.
            mSwitchCameraView.setVisibility(ImageView.GONE);
            mTimeTextView.setVisibility(TextView.VISIBLE);
            startRecord();
            // The first tick comes one second after recording starts, and none when it did not.
            if (mMediaRecorder != null) {
                mHandler.postDelayed(mTimeRunnable, 1000);
            }
        } else {
            mSwitchCameraView.setVisibility(ImageView.VISIBLE);
            mHandler.removeCallback(mTimeRunnable);
            mTimeTextView.setText("00:00:00");
            mTimeTextView.setVisibility(TextView.GONE);
            // stopRecord runs after the controls are reset; on success it finishes the activity,
            // on failure the screen stays for another take.
            stopRecord();
            mTimeCount = 0;
        }
    }

    /**
     * The callback may come at once when both permissions are already granted, or later through
     * onRequestPermissionsResult; a denial shows the message and closes the screen.
     */
    private void startCameraPreview() {
        //先申请相机和麦克风权限，通过后再打开相机预览
        PermissionUtil.getInstance().requestPermissions(this, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onCompleted(boolean success, String msg) {
                if (success) {
                    // Releases any camera still open before opening again, since this runs from
                    // both surfaceCreated and onResume.
                    stopCameraPreview();
                    if (mCameraProxy != null) {
                        mCameraProxy.openCamera();
                        mCameraProxy.startPreview(mRecorderSurfaceView.getHolder());
                    }
                } else {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    private void stopCameraPreview(){
        if (mCameraProxy != null) {
            mCameraProxy.stopPreview();
            mCameraProxy.releaseCamera();
        }
    }

    private void switchCamera() {
        // Needs a live surface to restart the preview on the switched camera.
        if (mSurfaceHolder != null && mCameraProxy != null) {
            mCameraProxy.switchCamera();
            mCameraProxy.startPreview(mRecorderSurfaceView.getHolder());
        }
    }

    private void startRecord() {
        // Without an open camera nothing starts and mMediaRecorder stays null, which keeps
        // onTakeVideo from starting the timer.
        if(mCameraProxy.getCamera() == null){
            return;
        }
        try {
            // Unlocking lets MediaRecorder take the camera through setCamera; it is locked again
            // wherever the recorder lets go without a finished file.
            mCameraProxy.getCamera().unlock();

            // Created on demand, with this activity as its info and error listener.
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
                mMediaRecorder.setOnInfoListener(this);
                mMediaRecorder.setOnErrorListener(this);
            }

            // reset clears the recorder's settings, the camera among them, so it comes first.
            mMediaRecorder.reset();
            mMediaRecorder.setCamera(mCameraProxy.getCamera());

            // 这两项需要放在setOutputFormat之前
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Rotation in degrees stored in the file for playback; front and back cameras get
            // different hints.
            if (mCameraProxy.isFrontCamera()) {
                mMediaRecorder.setOrientationHint(270);
            } else {
                mMediaRecorder.setOrientationHint(90);
            }
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(VelrotorTakeManager.getInstance().videoEncoder);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            int width = mCameraProxy.getPreviewWidth();
            int height = mCameraProxy.getPreviewHeight();
            mMediaRecorder.setVideoSize(width, height);
            // Bit rate scales with frame area, e.g. a 1280x720 preview with bitRate 3 gives
            // 1280*720*3 = 2,764,800 bits per second.
            mMediaRecorder.setVideoEncodingBitRate(width * height * VelrotorTakeManager.getInstance().bitRate);
            mMediaRecorder.setOutputFile(mVideoPath);
            // Records while showing the same surface the preview uses.
            mMediaRecorder.setPreviewDisplay(mRecorderSurfaceView.getHolder().getSurface());

            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A recorder that did not start records nothing: it is let go, the camera is locked
            // again for the preview, and the screen goes back to idle.
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            mCameraProxy.getCamera().lock();
            mTakeView.setTakeVideoStatus(false);
            // mMediaRecorder is already null here, so the stopRecord this reaches does nothing and
            // only the controls are reset.
            onTakeVideo(false);
        }
    }

    private void stopRecord() {
        if (mMediaRecorder != null) {
            // Set only once stop returns, to tell a finished file from a failed one.
            boolean stopped = false;
            try {
                // Listeners and preview are cleared first so the recorder reports nothing more
                // while it is torn down.
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                mMediaRecorder.stop();
                stopped = true;
                mMediaRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
                mMediaRecorder.release();
            }
            mMediaRecorder = null;
            if (!stopped) {
                // stop fails when nothing valid was recorded: no video is reported, the camera is
                // locked again and the screen stays for another take.
                mCameraProxy.getCamera().lock();
                mTakeView.setTakeVideoStatus(false);
                return;
            }

            // Reached only after a successful stop, so the file at mVideoPath is complete when
            // handed to the manager.
            VelrotorTakeManager.getInstance().updateVideoMedia(this, mVideoPath);

            //缩略图路径
            Bitmap thumb = BitmapUtil.getVideoThumb(mVideoPath);
            String imagePath = Environment.getExternalStorageDirectory() + "/candoo_video_cover.jpg";
            BitmapUtil.saveBitmap(thumb, imagePath, 85);
            VelrotorTakeManager.getInstance().updateImageMedia(this, imagePath);

            // The payload is the two paths joined by one comma, video first.
            VelrotorTakeManager.getInstance().onTakeCallback("onTakeVideo", mVideoPath + "," + imagePath);

            //结束当前页面
            finish();
        }
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {

    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {

    }
}
