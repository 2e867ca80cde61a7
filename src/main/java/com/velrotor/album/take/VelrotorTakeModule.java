/*
 * The script-facing entry point for the camera. Picker, which records video, and takePhoto each
 * check CheckUtil.enable, request permissions through PermissionUtil and then hand off to
 * VelrotorTakeManager, which opens the capture screen. setImageQuality and setImageHeight
 * re-encode or rescale an existing image into a new file and answer with a one-shot invoke.
 * Permission results that reach the module are passed on to PermissionUtil.
 */
package com.velrotor.album.take;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONObject;
import com.velrotor.album.take.util.BitmapUtil;
import com.velrotor.album.take.util.PermissionUtil;
import com.velrotor.album.util.CallbackUtil;
import com.velrotor.album.util.CheckUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class VelrotorTakeModule extends UniModule
{
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PermissionUtil's pending listener, set up in Picker or takePhoto, decides from this
        // result whether capture starts.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts video capture. When the feature is disabled, the callback gets code -1 with
     * CheckUtil.msg.
     */
    @UniJSMethod
    public void Picker(final JSONObject params, final UniJSCallback jsCallback)
    {
        if (!CheckUtil.enable)
        {
            CallbackUtil.onCallback(-1, CheckUtil.msg, jsCallback);
            return;
        }

        // If the context is not an Activity, nothing happens and the callback is never called.
        if (mUniSDKInstance.getContext() instanceof Activity)
        {
            Activity activity = (Activity) mUniSDKInstance.getContext();

            PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener()
            {
                @Override
                public void onCompleted(boolean success, String msg)
                {
                    if(success)
                    {
                        // The same jsCallback becomes the manager's event receiver for the whole
                        // capture session.
                        VelrotorTakeManager.getInstance().takeVideo(mUniSDKInstance.getContext(), params, jsCallback);
                    }
                    else
                    {
                        // A denied permission is reported as onGrantFailed along with
                        // PermissionUtil's message.
                        CallbackUtil.onCallback("onGrantFailed", msg, jsCallback);
                    }
                }
            });
        }
    }

    /**
     * Follows the same flow as Picker, but opens the photo screen.
     */
    @UniJSMethod
    public void takePhoto(final JSONObject params, final UniJSCallback jsCallback)
    {
        if (!CheckUtil.enable)
        {
            CallbackUtil.onCallback(-1, CheckUtil.msg, jsCallback);
            return;
        }

        if (mUniSDKInstance.getContext() instanceof Activity)
        {
            Activity activity = (Activity) mUniSDKInstance.getContext();

            PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener()
            {
                @Override
                public void onCompleted(boolean success, String msg)
                {
                    if(success)
                    {
                        VelrotorTakeManager.getInstance().takePhoto(mUniSDKInstance.getContext(), params, jsCallback);
                    }
                    else
                    {
                        CallbackUtil.onCallback("onGrantFailed", msg, jsCallback);
                    }
                }
            });
        }
    }

    @UniJSMethod
    public void setImageQuality(float quality, String path, final UniJSCallback jsCallback)
    {
        if (!CheckUtil.enable)
        {
            CallbackUtil.onCallback(-1, CheckUtil.msg, jsCallback);
            return;
        }

        if (null == jsCallback)
            return;

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A missing or undecodable file is answered with onFail.
        if (null == bitmap)
        {
            CallbackUtil.onCallback("onFail", null, jsCallback);
            return;
        }

        int percent = (int)(quality * 100);
        percent = Math.min(percent, 100);
        percent = Math.max(percent, 1);

        String outputPath = VelrotorTakeManager.getInstance().getImageOutputPath(mUniSDKInstance.getContext());
        BitmapUtil.saveBitmap(bitmap, outputPath, percent);

        // invoke, unlike the keep-alive calls elsewhere, is meant for a single answer.
        jsCallback.invoke(outputPath);
    }

    @UniJSMethod
    public void setImageHeight(int height, String path, final UniJSCallback jsCallback)
    {
        if (!CheckUtil.enable)
        {
            CallbackUtil.onCallback(-1, CheckUtil.msg, jsCallback);
            return;
        }

        if (null == jsCallback)
            return;

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A missing or undecodable file is answered with onFail.
        if (null == bitmap)
        {
            CallbackUtil.onCallback("onFail", null, jsCallback);
            return;
        }

        String outputPath = VelrotorTakeManager.getInstance().getImageOutputPath(mUniSDKInstance.getContext());
        // The first dimension is 0 and the requested height is the second. The result is saved at
        // quality 100.
        bitmap = BitmapUtil.scaleBitmap(bitmap, 0, height);
        BitmapUtil.saveBitmap(bitmap, outputPath, 100);

        jsCallback.invoke(outputPath);
    }
}
