/*
 * A process-wide singleton that holds capture settings and the script callback for the camera
 * screens. takeVideo and takePhoto store the callback, reset every setting to its default, apply
 * the given JSON fields and start the matching Activity. Those activities read the public fields
 * and report back through onTakeCallback. Because settings are reset on each launch, nothing
 * carries over from an earlier capture. The class also builds timestamped output paths and
 * registers saved files with the media store or the media scanner, depending on the Android
 * version.
 */
package com.velrotor.album.take;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.velrotor.album.take.util.UriUtils;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VelrotorTakeManager
{
    private static VelrotorTakeManager instance = null;

    // 通用参数
    public int maxTime = 7200;

    /**
     * Shared by both capture types and, like maxTime, replaced only by a positive value.
     */
    public int autoFocusTime = 2000;

    // 录制视频参数
    public int width = 1280;

    public int height = 720;

    public int bitRate = 5;

    /**
     * Copied from params with no range check.
     */
    public int videoEncoder = 0;

    // 拍照参数
    public int bitmapQuality = 75; // 图片质量 (1~100)

    /**
     * Target size for the saved photo. The photo screen passes these to scaleBitmap, and both are
     * 0 unless imageWidth or imageHeight is supplied.
     */
    public int bitmapWidth = 0;

    public int bitmapHeight = 0;

    // 回调
    private UniJSCallback mTakeCallback = null;

    private VelrotorTakeManager()
    {

    }

    /**
     * Creates the instance lazily. The second null check inside the lock stops two racing threads
     * from both creating one.
     */
    public static VelrotorTakeManager getInstance()
    {
        if (instance == null)
        {
            synchronized (VelrotorTakeManager.class)
            {
                if (instance == null)
                {
                    instance = new VelrotorTakeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Restores the same values as the field initializers. It runs before params are applied so
     * that values from a previous capture do not leak into the next one.
     */
    private void reset()
    {
        maxTime = 7200;
        autoFocusTime = 2000;
        width = 1280;
        height = 720;
        bitRate = 5;
        videoEncoder = 0;
        bitmapQuality = 75;
        bitmapWidth = 0;
        bitmapHeight = 0;
    }

    /**
     * Replaces the event receiver without touching any settings.
     */
    public void setEventCallback(final UniJSCallback jsCallback)
    {
        mTakeCallback = jsCallback;
    }

    public void takeVideo(Context context, JSONObject params, final UniJSCallback jsCallback)
    {
        mTakeCallback = jsCallback;

        reset();

        if (params != null)
        {
            // A zero or negative time is ignored and the default is kept.
            if (params.containsKey("maxTime"))
            {
                int time = params.getIntValue("maxTime");
                if (time > 0)
                    maxTime = time;
            }

            if (params.containsKey("autoFocusTime"))
            {
                int time = params.getIntValue("autoFocusTime");
                if (time > 0)
                    autoFocusTime = time;
            }

            if (params.containsKey("quality"))
            {
                int quality = params.getIntValue("quality");
                // Resolution presets: 0 is 640x480, 1 is 960x540, 3 is 1920x1080 and 4 is
                // 3840x2160. Any other value keeps 1280x720.
                if (quality == 0)
                {
                    width = 640;
                    height = 480;
                }
                else if (quality == 1)
                {
                    width = 960;
                    height = 540;
                }
                else if (quality == 3)
                {
                    width = 1920;
                    height = 1080;
                }
                else if (quality == 4)
                {
                    width = 3840;
                    height = 2160;
                }
            }

            // Explicit sizes are applied after the preset and override it. For example, quality 3
            // with width 1600 gives 1600x1080, and quality 2 with no sizes keeps 1280x720.
            if (params.containsKey("width"))
                width = params.getIntValue("width");

            if (params.containsKey("height"))
                height = params.getIntValue("height");

            // bitRate is copied as given, with no range check.
            if (params.containsKey("bitRate"))
                bitRate = params.getIntValue("bitRate");

            if (params.containsKey("videoEncoder"))
                videoEncoder = params.getIntValue("videoEncoder");
        }

        // Callers in VelrotorTakeModule pass an Activity context, so no new-task flag is set.
        Intent intent = new Intent(context, VelrotorTakeVideoActivity.class);
        context.startActivity(intent);
    }

    public void takePhoto(Context context, JSONObject params,  final UniJSCallback jsCallback)
    {
        mTakeCallback = jsCallback;

        reset();

        if (params != null)
        {
            if (params.containsKey("autoFocusTime"))
            {
                int time = params.getIntValue("autoFocusTime");
                if (time > 0)
                    autoFocusTime = time;
            }

            if (params.containsKey("quality"))
            {
                // Here quality is a fraction for image encoding, not a resolution preset. For
                // example, 0.8 gives 80, 0.005 truncates to 0 and becomes 1, and 2.0 becomes 100.
                bitmapQuality = (int)(params.getFloatValue("quality") * 100);
                bitmapQuality = Math.min(bitmapQuality, 100);
                bitmapQuality = Math.max(bitmapQuality, 1);
            }

            if (params.containsKey("width"))
                width = params.getIntValue("width");

            if (params.containsKey("height"))
                height = params.getIntValue("height");

            // Only these two keys set the saved photo's size. The plain width and height keys set
            // the capture fields instead.
            if (params.containsKey("imageWidth"))
                bitmapWidth = params.getIntValue("imageWidth");

            if (params.containsKey("imageHeight"))
                bitmapHeight = params.getIntValue("imageHeight");
        }

        // Started like the video screen, with no new-task flag.
        Intent intent = new Intent(context, VelrotorTakePhotoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Wraps each event as {"type", "data"} and keeps the callback alive, so one callback can
     * receive onTakePhoto, onCancel and other events over a session.
     */
    public void onTakeCallback(String type, Object data)
    {
        if (mTakeCallback != null)
        {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("data", data);

            mTakeCallback.invokeAndKeepAlive(json);
        }
    }

    /**
     * Builds a directory under Android/data from two package-name lookups and creates it if it is
     * missing. If a lookup throws, the names stay empty and the path is built anyway. Each call
     * returns a new name and does not create the file itself.
     */
    public String getImageOutputPath(Context context)
    {
        String packageName = "";
        String titleName = "";

        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = context.getApplicationInfo().packageName;
            titleName = packageInfo.packageName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String path = "/storage/emulated/0/Android/data/" + titleName + "/apps/" + packageName + "/doc/";

        File dir = new File(path);
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Math.random lies in [0,1), so the id lies in 100000..999999. For example, 0.5 gives
        // (0.5*9+1)*100000 = 550000. Combined with the per-second timestamp, two calls rarely
        // produce the same name.
        int id = (int)((Math.random() * 9 + 1)*100000);

        File file = new File(dir.getPath() + File.separator + "IMG_" + timeStamp + id + ".png");

        return file.getAbsolutePath();
    }

    /**
     * Uses the same directory layout as image paths, with a MOVIES_ prefix and an .mp4 extension.
     */
    public String getVideoOutputPath(Context context)
    {
        String packageName = "";
        String titleName = "";

        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = context.getApplicationInfo().packageName;
            titleName = packageInfo.packageName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String path = "/storage/emulated/0/Android/data/" + titleName + "/apps/" + packageName + "/doc/";

        File dir = new File(path);
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        int id = (int)((Math.random() * 9 + 1)*100000);

        File file = new File(dir.getPath() + File.separator + "MOVIES_" + timeStamp + id + ".mp4");

        return file.getAbsolutePath();
    }
    
    /**
     * On API 29 and above, UriUtils copies the image into the media store on a new thread. On
     * older versions the file is scanned as image/png, and a scan broadcast for the same file is
     * sent once the scan completes. In both cases the method returns before registration finishes.
     */
    public void updateImageMedia(final Context context, final String path)
    {
        if (Build.VERSION.SDK_INT > 28)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    UriUtils.saveImgToMediaStore(context, path);
                }
            }).start();
        }
        else
        {
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/png"},
            new MediaScannerConnection.OnScanCompletedListener()
            {
                // The path parameter shadows the outer one and is the path the scanner reports.
                // The returned uri is not used.
                public void onScanCompleted(String path, Uri uri)
                {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(path);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    context.sendBroadcast(mediaScanIntent);
                }
            });
        }
    }

    /**
     * Works the same way as updateImageMedia, but uses the video store call and the video/mp4
     * type.
     */
    public void updateVideoMedia(final Context context, final String path)
    {
        if (Build.VERSION.SDK_INT > 28)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    UriUtils.saveVideoToMediaStore(context, path);
                }
            }).start();
        }
        else
        {
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/mp4"},
            new MediaScannerConnection.OnScanCompletedListener()
            {
                public void onScanCompleted(String path, Uri uri)
                {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(path);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    context.sendBroadcast(mediaScanIntent);
                }
            });
        }
    }
}
