package com.velrotor.album;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/** Media files made for the tests: solid JPEGs, with a GPS position when one is given. */
public class Media {

    public static File folder(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    public static File jpeg(File dir, String name, int width, int height, String gps) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 136, 229));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (gps != null) {
            // "lat,N,lng,E" in EXIF's rational degrees/minutes/seconds.
            String[] parts = gps.split(";");
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, parts[0]);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, parts[1]);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, parts[2]);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, parts[3]);
            exif.saveAttributes();
        }
        return file;
    }

    /** A file of the given size with a video's name; nothing here decodes video. */
    public static File video(File dir, String name, int bytes) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }
}
