package com.velrotor.album.take.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap and file helpers for capture, compression and the album's returned copies.
 */
public class BitmapUtil {

    /**
     * A frame of the video, or null when there is none.
     */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality (1..100) to path, whatever the path's extension. A null
     * bitmap writes nothing.
     */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales to width x height. A 0 side keeps the proportion from the other side; both 0 leave the
     * bitmap as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || (width <= 0 && height <= 0)) {
            return bitmap;
        }
        if (width <= 0) {
            width = Math.max(1, Math.round((float) height * bitmap.getWidth() / bitmap.getHeight()));
        } else if (height <= 0) {
            height = Math.max(1, Math.round((float) width * bitmap.getHeight() / bitmap.getWidth()));
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Turns a camera frame upright: the back camera's sensor lies at 90 degrees, the front camera's
     * at 270, and the front camera's picture is mirrored as its preview shows it.
     */
    public static Bitmap fixedImage(Bitmap bitmap, boolean isFrontCamera) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (isFrontCamera) {
            matrix.postRotate(270);
            matrix.postScale(-1, 1);
        } else {
            matrix.postRotate(90);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Copies the file at src to dst; false when it can't.
     */
    public static boolean copy(Context context, String src, String dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            pipe(in, out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static void pipe(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
