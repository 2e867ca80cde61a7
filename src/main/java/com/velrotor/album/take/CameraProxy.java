package com.velrotor.album.take;

import android.app.Activity;

import com.velrotor.album.take.view.SurfacePreview;

/**
 * The capture screens' camera: SurfacePreview's camera logic (open, sizes, orientation, front and
 * back, release), driven on the screen's own surface rather than shown as a view.
 */
public class CameraProxy extends SurfacePreview {

    public CameraProxy(Activity activity) {
        super(activity);
    }

    /**
     * Reopens the camera on the other side; the caller starts the preview again.
     */
    public void switchCamera() {
        useFrontCamera(!isFrontCamera());
    }
}
