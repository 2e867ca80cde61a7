/*
 * Publishes a file into MediaStore in two steps. It inserts a row naming the file, type, folder
 * and size, then streams the file's bytes through the resolver into that row. Images go under
 * Pictures as image/jpeg and videos under Movies as video/mp4, whatever the file's actual
 * extension. RELATIVE_PATH only exists from Android 10 (API 29).
 */
package com.velrotor.album.take.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file into MediaStore (Android 10 and later), so that the album shows it.
 */
public class UriUtils {

    public static Uri saveImgToMediaStore(Context context, String path) {
        return save(context, path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg", Environment.DIRECTORY_PICTURES);
    }

    public static Uri saveVideoToMediaStore(Context context, String path) {
        return save(context, path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", Environment.DIRECTORY_MOVIES);
    }

    /**
     * The new row's uri, or null when the file is missing or can't be copied.
     */
    private static Uri save(Context context, String path, Uri collection, String mimeType, String folder) {
        File file = new File(path);
        // A missing path or a directory returns null before any row is created.
        if (!file.isFile()) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        // SIZE is taken from the file's length before copying, so it matches only if the file does
        // not change meanwhile.
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            BitmapUtil.pipe(in, out);
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            // When the copy fails, the row already inserted is deleted, so the album is not left
            // with an empty entry.
            resolver.delete(uri, null, null);
            return null;
        }
    }
}
