/*
 * A camera screen that takes a single photo. Preview draws on a SurfaceView through CameraProxy.
 * It starts when the surface is created or, after a permission check, in onResume, and it stops in
 * onPause. Each start first stops and releases any open camera. A shutter press from
 * VelrotorTakeView takes a picture that is corrected for camera facing, scaled and saved using the
 * manager's settings, registered with the media store and reported as onTakePhoto before the
 * screen closes. The close button reports onCancel instead.
 */
package com.velrotor.album.take;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrotor.album.R;
import com.velrotor.album.take.util.BitmapUtil;
import com.velrotor.album.take.util.PermissionUtil;
import com.velrotor.album.take.view.VelrotorTakeView;

import java.io.File;

public class VelrotorTakePhotoActivity extends AppCompatActivity implements VelrotorTakeView.OnTakeListener
{
    private CameraProxy mCameraProxy = null;

    private VelrotorTakeView mTakeView = null;

    private ImageView mSwitchCameraView = null; // 切换前后摄像头按钮

    private SurfaceView mRecorderSurfaceView = null;  // 预览显示
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed. Both onResume and switchCamera
     * check it before touching the preview.
     */
    private SurfaceHolder mSurfaceHolder = null;

    private String mVideoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        File file = new File(mVideoPath);
        if (file.exists())
            file.delete();

        // Created before the surface callback is registered, so the first surfaceCreated can open
        // the camera.
        mCameraProxy = new CameraProxy(this);

        setupCameraViews();
        setupCloseView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Completes the permission listener that onResume registers.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onPause hid the switch button.
        mSwitchCameraView.setVisibility(View.VISIBLE);

        // If the surface does not exist yet, preview starts later from surfaceCreated instead. A
        // denial shows the message and closes the screen without sending any event.
        if (mSurfaceHolder != null)
        {
            PermissionUtil.getInstance().requestPermissions(this, new PermissionUtil.OnPermissionListener()
            {
                @Override
                public void onCompleted(boolean success, String msg)
                {
                    if(success)
                    {
                        startCameraPreview();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        mSwitchCameraView.setVisibility(View.GONE);
        stopCameraPreview();
    }

    private void setupCameraViews()
    {
        mRecorderSurfaceView = findViewById(R.id.sv_recorder_surface);
        mRecorderSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;

                // This start path does not check permissions itself.
                startCameraPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing the holder stops onResume and switchCamera from restarting preview on a
                // destroyed surface.
                mSurfaceHolder = null;
            }
        });

        // 切换前后摄像头
        mSwitchCameraView = findViewById(R.id.btn_switch_camera);
        mSwitchCameraView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switchCamera();
            }
        });

        mTakeView = findViewById(R.id.takeView);
        mTakeView.setTakeType(VelrotorTakeView.TYPE_TAKE_PHOTO);
        mTakeView.setOnTakeListener(this);
    }

    private void setupCloseView()
    {
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The cancel event carries empty data.
                VelrotorTakeManager.getInstance().onTakeCallback("onCancel", "");

                finish();
            }
        });
    }

    /**
     * The photo screen ignores video events.
     */
    @Override
    public void onTakeVideo(boolean start)
    {

    }

    @Override
    public void onTakePhoto()
    {
        if (null != mCameraProxy)
        {
            // Only the JPEG callback is supplied. Decoding, scaling and saving all run inside it.
            mCameraProxy.getCamera().takePicture(null, null, new Camera.PictureCallback()
            {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    String outputPath = VelrotorTakeManager.getInstance().getImageOutputPath(getApplicationContext());

                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                    boolean isFrontCamera = mCameraProxy.isFrontCamera();
                    // Both values are 0 after reset unless imageWidth or imageHeight was passed to
                    // takePhoto.
                    int w = VelrotorTakeManager.getInstance().bitmapWidth;
                    int h = VelrotorTakeManager.getInstance().bitmapHeight;

                    Bitmap useBitmap = BitmapUtil.fixedImage(bitmap, isFrontCamera);
                    Bitmap scaleBitmap = BitmapUtil.scaleBitmap(useBitmap, w, h);

                    BitmapUtil.saveBitmap(scaleBitmap, outputPath, VelrotorTakeManager.getInstance().bitmapQuality);

                    // The file is saved before media registration starts and before the event is
                    // sent, so the reported path already exists.
                    VelrotorTakeManager.getInstance().updateImageMedia(getApplicationContext(), outputPath);
                    VelrotorTakeManager.getInstance().onTakeCallback("onTakePhoto", outputPath);

                    finish();
                }
            });
        }
    }

    /**
     * 开启预览
     */
    private void startCameraPreview()
    {
        // Stopping first releases any camera that is already open, so a start from both
        // surfaceCreated and onResume does not open the camera twice.
        stopCameraPreview();

        if (mCameraProxy != null)
        {
            mCameraProxy.openCamera();
            mCameraProxy.startPreview(mRecorderSurfaceView.getHolder());
        }
    }

    /**
     * 关闭预览
     */
    private void stopCameraPreview()
    {
        if (mCameraProxy != null)
        {
            // Preview is stopped before the camera is released.
            mCameraProxy.stopPreview();
            mCameraProxy.releaseCamera();
        }
    }

    /**
     * 切换前后摄像头
     */
    private void switchCamera() {
        // Switching only happens while a surface exists. After the switch, preview restarts on the
        // same holder.
        if (mSurfaceHolder != null)
        {
            if (mCameraProxy != null)
            {
                mCameraProxy.switchCamera();
                mCameraProxy.startPreview(mRecorderSurfaceView.getHolder());
            }
        }
    }
}
