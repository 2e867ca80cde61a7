// Plain stand-in for the device's camera under Robolectric (named in robolectric.properties): its
// takePicture hands the JPEG callback a real small JPEG, one solid frame at the picture size, once the
// main looper runs, where Robolectric's own camera hands an empty byte[]. As a device does, taking the
// picture stops the preview.
package standin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class DeviceCameraShadow extends ShadowCamera {
    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = null;
        try {
            size = camera.getParameters().getPictureSize();
        } catch (RuntimeException ignored) {
        }
        Bitmap frame = Bitmap.createBitmap(size != null ? size.width : 640, size != null ? size.height : 480,
                Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final byte[] data = out.toByteArray();
        camera.stopPreview();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(data, camera);
            }
        });
    }
}
