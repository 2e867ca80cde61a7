/*
 * Requests camera and microphone, or storage, access for an activity and reports a single pass or
 * fail to a listener. When nothing is missing the listener is called at once with success;
 * otherwise it is kept in the one shared instance and called later from onRequestPermissionsResult
 * or, for the storage settings screen, from onActivityResult, both of which the activity must
 * forward. Only one listener is held, so a new request that must wait replaces any pending one.
 */
package com.velrotor.album.take.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public interface OnPermissionListener { //权限申请结果回调函数
        void onCompleted(boolean isPass, String msg);
    }

    /**
     * Lazily creates the single instance under a class lock, checked twice so the lock is taken
     * only until it exists.
     */
    public static PermissionUtil getInstance() {
        if (null == instance) {
            synchronized (PermissionUtil.class) {
                if (null == instance) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }

    private PermissionUtil() {
    }

    /**
     * 申请摄像头和麦克风权限
     */
    public void requestPermissions(Activity activity, OnPermissionListener listener) {
        // With a null activity nothing is checked and success is reported.
        if (activity != null) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            // Only the missing permissions are requested, and the listener is stored only on this
            // path because the immediate path below calls it directly.
            if (permissions.size() > 0) {
                this.mPermissionListener = listener;
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[]{}), PERMISSION_REQ_ID);
                return;
            }
        }
        if (listener != null) {
            listener.onCompleted(true, "");
        }
    }

    /**
     * 申请文件读写权限
     */
    public void requestFilePermission(Activity activity, OnPermissionListener listener) {
        // Android 11 and above use the all-files-access settings screen rather than a runtime
        // dialog; its result returns through onActivityResult with PERMISSION_REQ_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//Android 11/以上
            if (!Environment.isExternalStorageManager()) {
                mPermissionListener = listener;
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, PERMISSION_REQ_ID);
            } else if (listener != null) {
                listener.onCompleted(true, "");
            }
        } else {//Android 11以下
            if (activity != null) {
                List<String> permissions = new ArrayList<>();
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (permissions.size() > 0) {
                    this.mPermissionListener = listener;
                    ActivityCompat.requestPermissions(activity, permissions.toArray(new String[]{}), PERMISSION_REQ_ID);
                    return;
                }
            }
            if (listener != null) {
                listener.onCompleted(true, "");
            }
        }
    }

    /**
     * 文件管理权限设置页返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Below Android 11 this does nothing, since the runtime dialog reports through
        // onRequestPermissionsResult instead.
        if (requestCode == PERMISSION_REQ_ID) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    if (mPermissionListener != null) {
                        mPermissionListener.onCompleted(true, "");
                    }
                } else if (mPermissionListener != null) {
                    mPermissionListener.onCompleted(false, "存储权限获取失败");
                }
            }
        }
    }

    /**
     * 权限申请结果回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array gives no callback at all.
        if (requestCode == PERMISSION_REQ_ID && grantResults != null && grantResults.length > 0) {
            boolean isPass = true;
            // The first denied permission decides: permissions {CAMERA, RECORD_AUDIO} with results
            // {granted, denied} report false with the microphone message and stop; only all
            // granted reports true.
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    isPass = false;
                    if (mPermissionListener != null) {
                        mPermissionListener.onCompleted(false, getPermissionMsg(permissions[index]));
                    }
                    break;
                }
            }
            if (isPass) {
                if (mPermissionListener != null) {
                    mPermissionListener.onCompleted(true, "");
                }
            }
        }
    }

    /**
     * Maps a denied permission to the message shown to the user; any other permission gives an
     * empty string.
     */
    private String getPermissionMsg(String permission) {
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "存储卡写权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            return "相机权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            return "麦克风权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "存储卡读权限被禁止啦！";
        } else {
            return "";
        }
    }

    /**
     * One request code serves both the runtime dialog and the settings screen, and both result
     * methods check it.
     */
    private static final int PERMISSION_REQ_ID = 0x0020;
    private static PermissionUtil instance = null;
    /**
     * The listener waiting for a later result; set only when a request has to wait.
     */
    private OnPermissionListener mPermissionListener = null;
}
