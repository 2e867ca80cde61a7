/*
 * Reads the device's images, videos or both from MediaStore into VelrotorAlbumModel lists.
 * loadAlbums starts a new thread on each call, runs one or both queries there, and posts the list
 * back through a Handler on the calling thread's Looper, where the listener is called. Each query
 * returns the newest rows first, skips rows whose size is not positive, and logs and drops any row
 * that cannot be read. A mixed image and video result is sorted together before it is posted.
 */
package com.velrotor.album.component;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lazily created singleton that reads MediaStore images and videos on a worker thread and hands
 * back VelrotorAlbumModel lists.
 */
public class VelrotorAlbumManager {

    /**
     * Holds no per-load state: each loadAlbums call gets its own handler and thread.
     */
    private static VelrotorAlbumManager instance;

    /**
     * Called on the Handler's thread with the full list, which may be empty. The worker always
     * sends a list, never null.
     */
    public interface OnResultListener {

        void onResult(List<VelrotorAlbumModel> list);
    }

    public static VelrotorAlbumManager getInstance() {

        // The first check skips the lock once the instance exists. The second, inside the lock,
        // keeps two threads that both saw null from each building a manager.
        if (instance == null) {

            synchronized (VelrotorAlbumManager.class) {

                if (instance == null) {

                    instance = new VelrotorAlbumManager();
                }
            }
        }

        return instance;
    }

    private VelrotorAlbumManager() {
    }

    public void loadAlbums(final Context context, final int type, final String bucketId, final OnResultListener listener) {

        // new Handler() binds to the Looper of the thread that calls loadAlbums, so the caller
        // must have one, as the main thread does, and the listener runs on that thread. Without a
        // Looper this constructor throws.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                // what 1 is the only message the worker sends, and a null listener just drops the
                // result.
                if (listener != null && msg.what == 1) {

                    List<VelrotorAlbumModel> list = (List<VelrotorAlbumModel>) msg.obj;

                    listener.onResult(list);
                }
            }
        };

        // The queries run off the calling thread, so a large library does not block it. Each call
        // starts its own thread, and nothing here cancels it.
        new Thread(new Runnable() {

            @Override
            public void run() {

                List<VelrotorAlbumModel> list = new ArrayList<>();

                // 1: images only, 2: videos only, otherwise both sorted together
                if (type == 1) {

                    list.addAll(getImagesInThread(context, bucketId));
                } else if (type == 2) {

                    list.addAll(getVideosInThread(context, bucketId));
                } else {

                    list.addAll(getImagesInThread(context, bucketId));
                    list.addAll(getVideosInThread(context, bucketId));

                    // Each query comes back newest first, but joining images and videos breaks
                    // that order, so the mixed list is re-sorted by VelrotorAlbumModel's compareTo.
                    Collections.sort(list);
                }

                // Message.obtain takes a message from the shared pool, and obj carries the list to
                // handleMessage.
                Message message = Message.obtain();

                message.what = 1;
                message.obj = list;

                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * loadAlbums calls this on the worker thread. The query runs synchronously, so calling this on
     * the main thread would block that thread.
     */
    protected List<VelrotorAlbumModel> getImagesInThread(Context context, String bucketId) {

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = new String[] {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DESCRIPTION,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };

        // bucketId is the SQL selection clause itself, not an argument, so it must be a full
        // condition, and null selects every row. The results are sorted by DATE_ADDED descending,
        // newest first.
        Cursor cursor = context.getContentResolver().query(uri, projection, bucketId, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

        List<VelrotorAlbumModel> list = new ArrayList<>();

        // A null cursor yields an empty list.
        if (cursor != null) {

            while (cursor.moveToNext()) {

                // getColumnIndexOrThrow throws if a column is missing. The catch logs that and
                // moves on to the next row, so one bad row does not end the scan.
                try {

                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));

                    // Rows reporting a size of 0 or less are left out.
                    if (size > 0) {

                        VelrotorAlbumModel model = new VelrotorAlbumModel();

                        model.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                        model.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE)));
                        // Type 1 marks an image, matching the 1 that loadAlbums uses for images
                        // only.
                        model.setType(1);
                        model.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)));
                        model.setDesc(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DESCRIPTION)));
                        model.setSize(size);
                        // MediaStore stores DATE_ADDED in seconds, not milliseconds.
                        model.setDate(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                        model.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)));
                        model.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)));
                        model.setBucketId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)));
                        model.setBucketName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));

                        list.add(model);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            cursor.close();
        }

        return list;
    }

    private static float convertRationalLatLonToFloat(String rationalString, String ref) {
        String [] parts = rationalString.split(",");
        String [] pair;
        pair = parts[0].split("/");
        double degrees = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());
        pair = parts[1].split("/");
        double minutes = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());
        pair = parts[2].split("/");
        double seconds = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());
        double result = degrees + (minutes / 60) + (seconds / 3600);
        if ((ref.equals("S") || ref.equals("W"))) {
            return (float) -result;
        }
        return (float) result;
    }

    /**
     * Runs the same query as getImagesInThread against the video table, also reading DURATION and
     * setting type 2.
     */
    protected List<VelrotorAlbumModel> getVideosInThread(Context context, String bucketId) {

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DESCRIPTION,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.LATITUDE,
                MediaStore.Video.Media.LONGITUDE,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME
        };

        Cursor cursor = context.getContentResolver().query(uri, projection, bucketId, null, MediaStore.Video.Media.DATE_ADDED + " DESC");

        List<VelrotorAlbumModel> list = new ArrayList<>();

        if (cursor != null) {

            while (cursor.moveToNext()) {

                try {

                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

                    if (size > 0) {

                        VelrotorAlbumModel model = new VelrotorAlbumModel();

                        model.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                        model.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
                        model.setType(2);
                        model.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
                        model.setDesc(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DESCRIPTION)));
                        model.setSize(size);
                        model.setDate(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)));
                        // MediaStore stores DURATION in milliseconds, and it is read here as an
                        // int.
                        model.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                        model.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)));
                        model.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)));
                        model.setBucketId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID)));
                        model.setBucketName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));

                        list.add(model);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            cursor.close();
        }

        return list;
    }
}
