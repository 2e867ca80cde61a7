/*
 * Exposes one JS method that asks PermissionUtil for its permissions and reports the outcome
 * through a keep-alive callback. The module's permission-result hook forwards to PermissionUtil so
 * that request can finish.
 */
package com.velrotor.album;

import android.app.Activity;

import com.velrotor.album.take.util.PermissionUtil;
import com.velrotor.album.util.CallbackUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class VelrotorAlbumModule extends UniModule {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtil holds the pending listener of checkPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @UniJSMethod
    public void checkPermission(final UniJSCallback jsCallback) {
        // The SDK instance's context must be an Activity for the permission request, and any other
        // context throws ClassCastException here.
        Activity activity = (Activity) mUniSDKInstance.getContext();
        PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onCompleted(boolean allow, String authorizationType) {
                // A grant answers "success" with true and a refusal answers "noAuthority" with
                // null. authorizationType is not passed on.
                if (allow) {
                    CallbackUtil.onKeepAliveCallback("success", allow, jsCallback);
                } else {
                    CallbackUtil.onKeepAliveCallback("noAuthority", null, jsCallback);
                }
            }
        });
    }
}
