package com.velrotor.album.take;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.vincent.videocompressor.VideoCompress;
import com.velrotor.album.take.util.BitmapUtil;
import com.velrotor.album.util.CallbackUtil;
import com.velrotor.album.util.ZMALUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.FileInputStream;

public class VelrotorCompressionModule extends UniModule
{
    /**
     * Quality is a fraction that is turned into a percent for saveBitmap. The source file is left
     * untouched and the result goes to a newly named file.
     */
    @UniJSMethod
    public void compressPicQuality(float quality, String path, final UniJSCallback jsCallback)
    {
        ZMALUtil.showAuthState(mUniSDKInstance.getContext());

        // With no callback there is nowhere to report a result, so the method returns before doing
        // any decoding.
        if (null == jsCallback)
            return;

        if (path.contains("file://"))
            path = path.replace("file://", "");

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // If the file is missing or cannot be decoded, the callback gets onFail.
        if (null == bitmap)
        {
            CallbackUtil.onKeepAliveCallback("onFail", null, jsCallback);
            return;
        }

        // The cast truncates and the value is then clamped to 1..100. For example, 0.755 gives 75,
        // 1.5 gives 150 and then 100, and 0 gives 1.
        int percent = (int)(quality * 100);
        percent = Math.min(percent, 100);
        percent = Math.max(percent, 1);

        String outputPath = VelrotorTakeManager.getInstance().getImageOutputPath(mUniSDKInstance.getContext());
        BitmapUtil.saveBitmap(bitmap, outputPath, percent);

        jsCallback.invokeAndKeepAlive(outputPath);
    }

    /**
     * Rescales the image and then saves it at quality 100, so any change in size comes only from
     * scaling.
     */
    @UniJSMethod
    public void compressPicSize(int compressSize, String path, final UniJSCallback jsCallback)
    {
        ZMALUtil.showAuthState(mUniSDKInstance.getContext());

        if (null == jsCallback)
            return;

        if (path.contains("file://"))
            path = path.replace("file://", "");

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (null == bitmap)
        {
            CallbackUtil.onKeepAliveCallback("onFail", null, jsCallback);
            return;
        }

        String outputPath = VelrotorTakeManager.getInstance().getImageOutputPath(mUniSDKInstance.getContext());
        // The first dimension is passed as 0 and compressSize as the second, the same call shape
        // that VelrotorTakeModule.setImageHeight uses.
        bitmap = BitmapUtil.scaleBitmap(bitmap, 0, compressSize);

        BitmapUtil.saveBitmap(bitmap, outputPath, 100);

        jsCallback.invokeAndKeepAlive(outputPath);
    }

    /**
     * compressSize is a threshold in whole MiB that decides whether to compress, not a target
     * size.
     */
    @UniJSMethod
    public void compressVideo(String path, final int compressSize, final UniJSCallback jsCallback)
    {
        ZMALUtil.showAuthState(mUniSDKInstance.getContext());

        if (path.contains("file://"))
            path = path.replace("file://", "");

        // The retriever opens the path and is released at once, without reading any metadata. Only
        // the release call is inside the try.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        File file = new File(path);
        long videoSize = 0;
        try {
            // For a directory, the sizes of all files beneath it are added up. Any exception
            // leaves videoSize at 0, which leads to onFail.
            if (file.isDirectory()) { // 获取文件大小
                videoSize = getFileSizes(file);
            } else {
                videoSize = getFileSize(file);
            }
        } catch (Exception e) {
            videoSize = 0;
            e.printStackTrace();
        }

        // Converts bytes to whole MiB with integer division, so 5,767,168 bytes gives 5. An empty
        // or missing file, or a size lookup that threw, is reported as onFail; a file under 1 MiB
        // gives 0 and comes back unchanged.
        long v = videoSize / 1024;
        v = v / 1024;
        if (videoSize == 0)
        {
            CallbackUtil.onKeepAliveCallback("onFail", null, jsCallback);
        }
        else if (v > compressSize)
        {
            // VideoCompress derives the output location from the source path.
            String outputPath = VideoCompress.getVideoOutputPath(path);
            // This event is sent before compression begins. The listener then reports each stage
            // by type name, with null data and no progress value, and onSuccess with the output
            // path.
            CallbackUtil.onKeepAliveCallback("开始压缩了", null, jsCallback);
            VideoCompress.compressVideoMedium(path, outputPath, new VideoCompress.CompressListener()
            {
                @Override
                public void onStart()
                {
                    CallbackUtil.onKeepAliveCallback("onStart", null, jsCallback);
                }

                @Override
                public void onSuccess()
                {
                    CallbackUtil.onKeepAliveCallback("onSuccess", outputPath, jsCallback);
                }

                @Override
                public void onFail()
                {
                    CallbackUtil.onKeepAliveCallback("onFail", null, jsCallback);
                }

                @Override
                public void onProgress(float percent)
                {
                    CallbackUtil.onKeepAliveCallback("onProgress", null, jsCallback);
                }
            });

        }
        else if (null != jsCallback)
        {
            jsCallback.invokeAndKeepAlive(path);
        }
    }

    /**
     * Walks the tree depth-first and adds up each file's size. listFiles returns null for an
     * unreadable directory, and the caller's catch turns the resulting exception into a size of 0.
     */
    private static long getFileSizes(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * Reads the size from FileInputStream.available() and closes the stream in finally. A path
     * that does not exist is created as an empty file and reported as 0 bytes, which compressVideo
     * treats as onFail.
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            f.createNewFile();
        }
        return size;
    }
}
