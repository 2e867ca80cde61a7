package com.velrotor.album.take.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * The in-page camera: a SurfacePreview with a VelrotorTakeView shutter over it, built by initSubView
 * once permission is granted. The shutter takes a picture in photo mode and starts or stops
 * recording in video mode; the other calls go to the preview, and do nothing before it exists.
 */
public class TakeVideoView extends FrameLayout {

    private SurfacePreview mPreview;
    private VelrotorTakeView mTakeView;

    public TakeVideoView(Context context) {
        super(context);
    }

    /**
     * Builds the preview once, width by height (or ViewGroup.LayoutParams.MATCH_PARENT).
     */
    public void initSubView(int width, int height) {
        if (mPreview != null) {
            return;
        }
        mPreview = new SurfacePreview(getContext());
        addView(mPreview, new LayoutParams(width, height));

        mTakeView = new VelrotorTakeView(getContext());
        int size = mTakeView.dp2px(70);
        LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = mTakeView.dp2px(30);
        addView(mTakeView, params);
        mTakeView.setTakeType(VelrotorTakeView.TYPE_TAKE_PHOTO);
        mTakeView.setOnTakeListener(new VelrotorTakeView.OnTakeListener() {
            @Override
            public void onTakeVideo(boolean start) {
                if (start) {
                    mPreview.startRecordAction();
                } else {
                    mPreview.stopRecordAction();
                }
            }

            @Override
            public void onTakePhoto() {
                mPreview.takePicture();
            }
        });
    }

    /**
     * VelrotorTakeView.TYPE_TAKE_VIDEO (1) or TYPE_TAKE_PHOTO (2).
     */
    public void changeType(int type) {
        if (mTakeView != null) {
            mTakeView.setTakeType(type);
        }
    }

    public void useFrontCamera(Boolean useFront) {
        if (mPreview != null) {
            mPreview.useFrontCamera(useFront);
        }
    }

    public void flashLightAction(Boolean isOpen) {
        if (mPreview != null) {
            mPreview.flashLightAction(isOpen);
        }
    }

    public void setEventCallback(UniJSCallback callback) {
        if (mPreview != null) {
            mPreview.setEventCallback(callback);
        }
    }

    public void takePicture() {
        if (mPreview != null) {
            mPreview.takePicture();
        }
    }

    public void startRecordAction() {
        if (mPreview != null) {
            mPreview.startRecordAction();
        }
    }

    public void stopRecordAction() {
        if (mPreview != null) {
            mPreview.stopRecordAction();
        }
    }

    public void continueTake(boolean isContinue) {
        if (mPreview != null) {
            mPreview.continueTake(isContinue);
        }
    }

    public void resetCameraPreview() {
        if (mPreview != null) {
            mPreview.resetCameraPreview();
        }
    }
}
