/*
 * Runs a camera preview on this SurfaceView through the older android.hardware.Camera API and lets
 * callers take JPEG photos, record MP4 video with MediaRecorder, switch cameras, toggle the torch
 * and tap to focus. The surface callbacks drive the camera's life: surfaceCreated reopens and
 * starts it, surfaceChanged picks the preview size again, and surfaceDestroyed releases it.
 * openCamera fills mCameraInfo and the cached mParameters, and the sizes initConfig settles in
 * mPreviewWidth and mPreviewHeight are later used for the video size, the bitrate and the tap-area
 * math. Finished photos and videos are reported through VelrotorTakeManager's onTakeCallback, and
 * continuePhoto decides whether a photo is saved on a worker thread or on the callback thread.
 */
package com.velrotor.album.take.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velrotor.album.take.VelrotorTakeManager;
import com.velrotor.album.take.util.BitmapUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class SurfacePreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "SurfacePreview";
    /**
     * Id passed to Camera.open. It starts at 0, and useFrontCamera replaces it with a CameraInfo
     * facing constant, which startRecordAction also compares it against to pick the orientation
     * hint.
     */
    private int mCameraId = 0;

    private Camera mCamera;
    private Context mContext;
    private SurfaceHolder mHolder;
    /**
     * Filled by Camera.getCameraInfo in openCamera. Until a camera opens, facing and orientation
     * keep the new object's defaults, and isFrontCamera and the rotation math read those.
     */
    private CameraInfo mCameraInfo = new CameraInfo();
    private MediaRecorder mMediaRecorder = null;

    /**
     * Overwritten by the constructor with the display size, then by initConfig with the chosen
     * preview size. Recording uses these as the video size.
     */
    private int mPreviewWidth = 1440;
    private int mPreviewHeight = 1080;
    /**
     * Height over width of the display, set once in the constructor. getSuitableSize matches sizes
     * against it. With the defaults here, 1080 / 1440 = 0.75.
     */
    private float mPreviewScale = 1080 * 1.0f / 1440;

    /**
     * Single fixed output file for recordings. The constructor appends the file name and deletes
     * any file already at that path.
     */
    private String mVideoPath = "";
    private OrientationEventListener mOrientationEventListener;
    /**
     * Rotation in degrees, from 0 to 359, computed by setPictureRotate from the device orientation
     * and the camera mount.
     */
    private int mLatestRotation = 0;
    private LinearLayout mainLayout = null;
    private TextView textView;
    /**
     * Chooses the branch in mPicture. True saves on a worker thread and restarts the preview at
     * once. False saves on the callback thread and leaves the preview stopped.
     */
    private boolean continuePhoto = true;
    /**
     * Parameters read in initConfig and reused by surfaceChanged, so its changes build on the
     * focus, format and size settings chosen at open.
     */
    private Parameters mParameters;

    @SuppressWarnings("unused")
    public SurfacePreview(Context context) {
        super(context);
        // The context must be an Activity. It is cast here for the display and the orientation
        // listener, and setDisplayOrientation casts mContext the same way.
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Display size in pixels seeds the preview size and fixes mPreviewScale. For a 1080 by
        // 2340 portrait display the scale is 2340 / 1080, about 2.17, so getSuitableSize compares
        // sizes turned.
        mPreviewWidth = point.x;
        mPreviewHeight = point.y;
        mPreviewScale = mPreviewHeight * 1.0f / mPreviewWidth;

        String packageName = "";
        String dataPath = "";

        // A failed package lookup is only printed, and construction carries on.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            dataPath = context.getApplicationInfo().packageName;
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        mVideoPath = "/storage/emulated/0/Android/data/" + packageName + "/apps/" + dataPath + "/doc";
        // Creating the directory first gives the recorder an existing folder for its output file.
        File file = new File(mVideoPath);

        if (!file.exists()) {
            file.mkdirs();
        }

        mVideoPath += "/candoo_video.mp4";
        file = new File(mVideoPath);

        // A recording left from an earlier session is removed before any new one is made.
        if (file.exists()) {
            file.delete();
        }

        mContext = context;

        // Ties surfaceCreated, surfaceChanged and surfaceDestroyed below to this view's surface
        // lifecycle.
        mHolder = getHolder();
        mHolder.addCallback(this);

        // Feeds raw device orientation in degrees to setPictureRotate. The listener reports only
        // after enable is called on it, and releaseCamera disables it.
        mOrientationEventListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                setPictureRotate(orientation);
            }
        };
    }

    /**
     * Runs after takePicture with the JPEG bytes. Both branches decode them, apply
     * BitmapUtil.fixedImage with the front-camera flag, scale to the manager's bitmapWidth and
     * bitmapHeight, and write a quality-100 JPEG to the manager's image path. They then report a
     * JSON object with type image and that path under imageType. Any exception is printed and no
     * callback is made.
     */
    private PictureCallback mPicture = new PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (continuePhoto) {
                // Moving the work off the callback thread lets the preview restart without waiting
                // for decoding and file writing. Each shot gets its own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String filePath = VelrotorTakeManager.getInstance().getImageOutputPath(getContext());
                        try {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            File pictureFile = new File(filePath);
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pictureFile));
                            boolean front = isFrontCamera();
                            int width = VelrotorTakeManager.getInstance().bitmapWidth;
                            int height = VelrotorTakeManager.getInstance().bitmapHeight;
                            bitmap = BitmapUtil.fixedImage(bitmap, front);
                            bitmap = BitmapUtil.scaleBitmap(bitmap, width, height);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();

                            JSONObject object = new JSONObject();
                            object.put("type", "image");
                            object.put("path", filePath);

                            VelrotorTakeManager.getInstance().onTakeCallback("imageType", object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                // takePicture leaves the preview stopped, so it is restarted here straight after
                // the thread is launched, while that thread may still be saving.
                mCamera.startPreview();
            } else {
                // Here the save runs on the callback thread. The preview stays stopped until
                // resetCameraPreview or another start call.
                String filePath = VelrotorTakeManager.getInstance().getImageOutputPath(getContext());

                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    File pictureFile = new File(filePath);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pictureFile));
                    boolean front = isFrontCamera();
                    int width = VelrotorTakeManager.getInstance().bitmapWidth;
                    int height = VelrotorTakeManager.getInstance().bitmapHeight;
                    bitmap = BitmapUtil.fixedImage(bitmap, front);
                    bitmap = BitmapUtil.scaleBitmap(bitmap, width, height);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();

                    JSONObject object = new JSONObject();
                    object.put("type", "image");
                    object.put("path", filePath);

                    VelrotorTakeManager.getInstance().onTakeCallback("imageType", object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void onTouch(Rect rect) {
    }

    /**
     * Example: a back camera mounted at 90 and a device reading of 100 round to 90, giving (90 +
     * 90) % 360 = 180. A reading of 350 rounds to 360 and gives (90 + 360) % 360 = 90.
     */
    private void setPictureRotate(int degrees) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        degrees = (degrees + 45) / 90 * 90; // round to the nearest multiple of 90

        // For the front camera the angle is subtracted. With mount 270 and 90 degrees, (270 - 90 +
        // 360) % 360 = 180, and the + 360 keeps the result non-negative.
        if (mCameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            mLatestRotation = (mCameraInfo.orientation - degrees + 360) % 360;
        } else {
            mLatestRotation = (mCameraInfo.orientation + degrees) % 360;
        }
    }

    /**
     * Does nothing without an open camera. The result arrives in mPicture, and no shutter or raw
     * callbacks are passed.
     */
    public void takePicture() {
        if (mCamera != null) {
            mCamera.takePicture(null, null, mPicture);
        }
    }

    public void setEventCallback(UniJSCallback callback) {
        VelrotorTakeManager.getInstance().setEventCallback(callback);
    }

    /**
     * Camera.open throws when the id does not exist or the camera is in use. The exception is
     * printed, and mCamera keeps its previous value.
     */
    public void openCamera() {
        try {
            mCamera = Camera.open(mCameraId);

            if (mCamera != null) {
                // Camera info must be read before initConfig and setDisplayOrientation, since both
                // read the facing and orientation from mCameraInfo.
                Camera.getCameraInfo(mCameraId, mCameraInfo);
                initConfig();
                setDisplayOrientation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed setPreviewDisplay is only printed, and the preview is still started. The empty
     * autofocus callback just triggers one focus pass after start.
     */
    public void startPreview(SurfaceHolder holder) {
        if (mCamera != null) {
            Log.v(TAG, "startPreview");

            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }

            mCamera.startPreview();
            mCamera.autoFocus(new AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                }
            });
        }
    }

    /**
     * Runs once per open. The JPEG rotation is set to 270 for the front camera and 90 for the
     * back, the same values startRecordAction uses as orientation hints.
     */
    private void initConfig() {
        Log.v(TAG, "initConfig");

        try {
            mParameters = mCamera.getParameters();
            List<String> focusModes = mParameters.getSupportedFocusModes();

            if (null != focusModes && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            mParameters.setPreviewFormat(ImageFormat.NV21);
            mParameters.setPictureFormat(ImageFormat.JPEG);
            mParameters.setExposureCompensation(0);

            if (isFrontCamera()) {
                mParameters.setRotation(270);
            } else {
                mParameters.setRotation(90);
            }

            // The picture size comes from getSuitableSize. The preview size is then the supported
            // one with the closest long-to-short ratio: a 4000 by 3000 picture (1.333) selects
            // 1440 by 1080 (1.333) over 1920 by 1080 (1.778).
            Camera.Size size = getSuitableSize(mParameters.getSupportedPictureSizes());

            mPreviewWidth = getBestPreviewSize(size.width, size.height).width;
            mPreviewHeight = getBestPreviewSize(size.width, size.height).height;

            // Preview size may be changed only while the preview is stopped, hence the stop before
            // the new parameters are applied.
            mCamera.stopPreview();
            mParameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
            // The picture size is the supported one chosen above.
            mParameters.setPictureSize(size.width, size.height);
            // Any failure in this block is printed, and openCamera goes on to
            // setDisplayOrientation.
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the screen rotation into the angle the preview must be turned. A back camera mounted
     * at 90 with the screen at ROTATION_0 gives (90 - 0 + 360) % 360 = 90. A front camera mounted
     * at 270 gives 270, then (360 - 270) % 360 = 90.
     */
    public void setDisplayOrientation() {
        int degrees = 0;
        Activity activity = (Activity) mContext;
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            // An unknown rotation value falls through with degrees left at 0.
            default:
                break;
        }

        int result;

        if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (mCameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (mCameraInfo.orientation - degrees + 360) % 360;
        }

        // The angle is computed even without a camera, but it is applied only when one is open.
        if (mCamera != null) {
            mCamera.setDisplayOrientation(result);
        }
    }

    public Camera getCamera() {
        return mCamera;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    /**
     * Reads the info cached by the last openCamera, not the current mCameraId.
     */
    public boolean isFrontCamera() {
        return mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Among sizes matching the mPreviewScale ratio, returns the one whose width is closest to the
     * long side of mPreviewWidth and mPreviewHeight, or returns at once on an exact match. Camera
     * sizes are landscape, so on a portrait screen (scale above 1) a size matches turned. If no
     * size matches, index stays 0 and the first listed size is returned. An empty list throws.
     */
    private Camera.Size getSuitableSize(List<Size> sizes) {
        int index = 0;
        int delta = Integer.MAX_VALUE;

        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);

            Log.v(TAG, "SupportedSize, width: " + size.width + ", height: " + size.height);

            // Exact float comparison: a size qualifies only if one side times mPreviewScale equals
            // the other exactly, so a ratio that rounds differently never matches.
            boolean turned = mPreviewScale > 1;
            // Example with scale 0.75: 1440 by 1080 matches, since 1440 * 0.75 = 1080. Against a
            // 1440 by 1080 preview its diff is 0, so it is returned at once.
            if (turned ? size.height * mPreviewScale == size.width : size.width * mPreviewScale == size.height) {
                int diff = Math.abs(Math.max(mPreviewWidth, mPreviewHeight) - size.width);

                if (diff == 0) {
                    return size;
                }

                // Strict greater-than keeps the earlier of two sizes at equal distance.
                if (delta > diff) {
                    delta = diff;
                    index = i;
                }
            }
        }

        return sizes.get(index);
    }

    /**
     * Restarts a stopped preview, such as after a photo taken with continuePhoto false.
     */
    public void resetCameraPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public void stopPreview() {
        if (mCamera != null) {
            Log.v(TAG, "stopPreview");
            // Autofocus is cancelled first so no focus pass is left running when the preview
            // halts.
            mCamera.cancelAutoFocus();
            mCamera.stopPreview();
        }
    }

    /**
     * Clears the preview callback, stops and releases the camera, then nulls the field so the null
     * checks in other methods skip it. The orientation listener is disabled even when no camera
     * was open.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            Log.v(TAG, "releaseCamera");
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }

        mOrientationEventListener.disable();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each creation starts from scratch: stop and release drop any camera still held, then a
        // camera is opened and started on the new holder.
        mHolder = holder;
        stopPreview();
        releaseCamera();
        openCamera();
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing to show without a surface, or without a camera that opened.
        if (mHolder.getSurface() == null || mCamera == null) {
            return;
        }

        try {
            // The preview is stopped before it gets a new display and size. A failure here is only
            // printed.
            mCamera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mCamera.setPreviewDisplay(mHolder);
            // Picks the size again from the supported preview sizes and replaces the one
            // initConfig set. mPreviewWidth and mPreviewHeight are not updated and still hold
            // initConfig's choice.
            Camera.Size size = getSuitableSize(mParameters.getSupportedPreviewSizes());
            mParameters.setPreviewSize(size.width, size.height);
            mCamera.setParameters(mParameters);
            mCamera.startPreview();
        } catch (Exception e) {
            // On failure the preview is restarted with whatever settings the camera still has.
            mCamera.startPreview();
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Compares long-to-short ratios, so the orientation of either size does not matter. The first
     * size seeds diff, and later ones win only when strictly closer. An empty list returns null.
     */
    private Camera.Size getBestPreviewSize(int width, int height) {
        Camera.Parameters parameters = mCamera.getParameters();

        List<Camera.Size> allSupportedSize = parameters.getSupportedPreviewSizes();
        int w = Math.max(width, height);
        int h = Math.min(width, height);

        float ratio = (float) w / h;

        Camera.Size bestSize = null;
        float otherRatio;

        float diff = -1;
        for (Camera.Size size : allSupportedSize) {
            otherRatio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float currentDiff = Math.abs(otherRatio - ratio);

            if (diff < 0) {
                diff = currentDiff;
                bestSize = size;
            }

            if (currentDiff < diff) {
                diff = currentDiff;
                bestSize = size;
            }
        }
        return bestSize;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Same release steps as releaseCamera, but the orientation listener is left as it is.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }

        Log.d(TAG, "surfaceDestroyed() is called");
    }

    /**
     * Expects an open camera: a null mCamera throws at unlock and lands in the catch. Unlocking
     * hands the camera to MediaRecorder, and the calls below follow its required order: sources,
     * output format, encoders and size, output file, prepare, start.
     */
    public void startRecordAction() {
        try {
            mCamera.unlock();

            // The recorder and its listeners are created once and reused. Later calls only reset
            // and reconfigure it.
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
                mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        Log.d(TAG, "onInfo: ");
                    }
                });
                mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                    @Override
                    public void onError(MediaRecorder mr, int what, int extra) {
                        Log.d(TAG, "onError: ");
                    }
                });
            }

            // reset clears the recorder's settings, the camera among them, so it comes first.
            mMediaRecorder.reset();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            // Compares the id with a facing constant, which matches what useFrontCamera stores in
            // mCameraId.
            if (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mMediaRecorder.setOrientationHint(270);
            } else {
                mMediaRecorder.setOrientationHint(90);
            }

            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            // Video size follows the preview size from initConfig. The bitrate is five bits per
            // pixel per second: 1440 by 1080 gives 7,776,000.
            int width = mPreviewWidth;
            int height = mPreviewHeight;

            mMediaRecorder.setVideoSize(width, height);
            mMediaRecorder.setVideoEncodingBitRate(width * height * 5);
            mMediaRecorder.setOutputFile(mVideoPath);
            // While recording, the recorder draws its preview onto this view's surface.
            mMediaRecorder.setPreviewDisplay(this.getHolder().getSurface());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A recorder that did not start records nothing: it is let go, so stopRecordAction
            // reports no video, and the camera is locked again for the preview.
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            if (mCamera != null) {
                mCamera.lock();
            }
        }
    }

    /**
     * Acts only when a recorder exists. On success it registers the video, writes a cover image
     * beside it and reports both.
     */
    public void stopRecordAction() {
        if (mMediaRecorder != null) {
            boolean stopped = false;
            try {
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                // stop throws if no valid data was recorded. The recorder is released and no
                // video is reported in that case.
                mMediaRecorder.stop();
                stopped = true;
                mMediaRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
                mMediaRecorder.release();
            }

            mMediaRecorder = null;
            // On failure the camera is locked back for the preview, and nothing is reported.
            if (!stopped) {
                if (mCamera != null) {
                    mCamera.lock();
                }
                return;
            }
            VelrotorTakeManager.getInstance().updateVideoMedia(mContext, mVideoPath);

            String packageName = "";
            String dataPath = "";

            try {
                PackageManager packageManager = mContext.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                dataPath = mContext.getApplicationInfo().packageName;
                packageName = packageInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The cover path follows the same directory rule as the constructor, so the cover sits
            // next to the recorded file.
            String videoThumbPath = "/storage/emulated/0/Android/data/" + packageName + "/apps/" + dataPath + "/doc";
            videoThumbPath += "/candoo_video_cover.jpg";
            Bitmap thumbBitmap = BitmapUtil.getVideoThumb(mVideoPath);
            BitmapUtil.saveBitmap(thumbBitmap, videoThumbPath, 100);
            VelrotorTakeManager.getInstance().updateImageMedia(mContext, videoThumbPath);

            // Reported as one string: the video path, then the cover path, joined by a comma.
            VelrotorTakeManager.getInstance().onTakeCallback("videoType", mVideoPath + "," + videoThumbPath);
        }
    }

    /**
     * The facing constant is stored as the camera id for Camera.open, then the camera is reopened
     * and started on the current holder. A null argument throws on unboxing.
     */
    public void useFrontCamera(Boolean useFront) {
        if (useFront) {
            mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        releaseCamera();
        openCamera();
        startPreview(mHolder);
    }

    /**
     * Needs an open camera, since mCamera is used without a null check. True turns on the torch,
     * false turns the flash off, and a null argument throws on unboxing.
     */
    public void flashLightAction(Boolean isOpen) {
        Parameters parameters = mCamera.getParameters();

        if (isOpen) {
            parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
        } else {
            parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
        }

        mCamera.setParameters(parameters);
    }

    /**
     * Focus and metering areas come from the same tap in screen coordinates and the view's
     * on-screen bounds, the metering area 1.5 times larger. Each is set only where the camera
     * supports at least one area, with the top weight of 1000.
     */
    protected void focusOnRect(MotionEvent event) {
        if (mCamera != null) {
            int[] location = new int[2];
            SurfacePreview.this.getLocationOnScreen(location);
            Rect rectFocus = calculateTapArea(mPreviewWidth, mPreviewHeight, 1f, event.getRawX(),
                    event.getRawY(), location[0], location[0] + SurfacePreview.this.getWidth(),
                    location[1], location[1] + SurfacePreview.this.getHeight());
            Rect rectMetering = calculateTapArea(mPreviewWidth, mPreviewHeight, 1.5f, event.getRawX(),
                    event.getRawY(), location[0], location[0] + SurfacePreview.this.getWidth(),
                    location[1], location[1] + SurfacePreview.this.getHeight());

            Camera.Parameters params = mCamera.getParameters();
            params.setFocusMode(Parameters.FOCUS_MODE_AUTO);

            if (params.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<>();
                focusAreas.add(new Camera.Area(rectFocus, 1000));
                params.setFocusAreas(focusAreas);
            }

            if (params.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<>();
                meteringAreas.add(new Camera.Area(rectMetering, 1000));
                params.setMeteringAreas(meteringAreas);
            }

            // A rejected parameter set is ignored, and autofocus still runs with the camera's
            // previous settings.
            try {
                mCamera.setParameters(params);
            } catch (Exception ignored) {
            }

            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {

                }
            });
        }
    }

    public void focusOnTouch(MotionEvent event) {
        focusOnRect(event);
    }

    /**
     * Maps a tap in screen pixels to the camera's -1000 to 1000 area space, where each unit is a
     * two-thousandth of the view's span. The area is width and height times coefficient, in
     * pixels, and right and bottom are measured from the already clamped left and top.
     */
    public Rect calculateTapArea(int width, int height, float coefficient, float x, float y,
                                 int previewLeft, int previewRight, int previewTop, int previewBottom) {
        int areaWidth = (int) (width * coefficient);
        int areaHeight = (int) (height * coefficient);

        int centerX = (previewLeft + previewRight) / 2;
        int centerY = (previewTop + previewBottom) / 2;

        double unitx = ((double) previewRight - previewLeft) / 2000;
        double unity = ((double) previewBottom - previewTop) / 2000;
        // Example: view 0 to 1080 by 0 to 1920, preview 1440 by 1080, coefficient 1, tap at the
        // centre. Then unitx is 0.54 and unity 0.96, left (540 - 720 - 540) / 0.54 clamps to
        // -1000, top (960 - 540 - 960) / 0.96 gives -562, right -1000 + 2666 clamps to 1000, and
        // bottom -562 + 1125 gives 563.
        int left = clamp((int) (((x - areaWidth / 2 - centerX) / unitx)), -1000, 1000);
        int top = clamp((int) (((y - areaHeight / 2 - centerY) / unity)), -1000, 1000);
        int right = clamp((int) (left + areaWidth / unitx), -1000, 1000);
        int bottom = clamp((int) (top + areaHeight / unity), -1000, 1000);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Takes effect on the next picture callback.
     */
    public void continueTake(boolean isContinue) {
        continuePhoto = isContinue;
    }

    /**
     * Returns max above the range, min below it, else x. clamp(1666, -1000, 1000) gives 1000.
     */
    public int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }

        return x < min ? min : x;
    }
}
