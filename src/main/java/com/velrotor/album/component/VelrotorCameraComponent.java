/*
 * Embeds a camera capture view in a uni-app page and exposes its controls as JS methods. Creating
 * the host view starts a permission request. Only a granted result builds the view's camera UI,
 * and a refusal is reported as "noAuthority" through the stored event callback. The event callback
 * is kept in a field so that one registered before permission is granted can still be attached
 * once the camera UI exists. Each remaining JS method forwards one call to the host view.
 */
package com.velrotor.album.component;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.velrotor.album.take.util.PermissionUtil;
import com.velrotor.album.take.view.TakeVideoView;
import com.velrotor.album.util.CallbackUtil;
import com.velrotor.album.util.ZMALUtil;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

/**
 * Hosts a TakeVideoView as a uni-app component; every JS method below forwards to that host view.
 */
public class VelrotorCameraComponent extends UniComponent<TakeVideoView> {

    /**
     * Holds the latest callback from setEventCallback. It is read when the permission result
     * arrives, which may be after JS has registered it.
     */
    private UniJSCallback mEventCallback = null;

    public VelrotorCameraComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        super(instance, parent, componentData);
    }

    /**
     * The view is returned at once without its camera UI. initSubView runs only from the
     * permission listener, so a view without permission stays empty. The cast below assumes the
     * context is an Activity.
     */
    @Override
    protected TakeVideoView initComponentHostView(Context context) {
        //显示授权情况
        ZMALUtil.showAuthState(mUniSDKInstance.getContext());
        //初始化相机视图
        final TakeVideoView view = new TakeVideoView(context);
        //获取当前的Activity
        final Activity activity = (Activity) context;
        //申请权限
        PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onCompleted(boolean result, String msg) {
                if (result) {
                    //初始化相机界面
                    view.initSubView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    //设置事件回调
                    if (mEventCallback != null)
                        view.setEventCallback(mEventCallback);
                } else {
                    //申请权限失败
                    CallbackUtil.onKeepAliveCallback("noAuthority", null, mEventCallback);
                }
            }
        });
        return view;
    }

    /**
     * Passes the system's permission answer on to the shared PermissionUtil instance that issued
     * the requests made in this component.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs the permission request again and answers through jsCallback with "success" or
     * "noAuthority". When the context is not an Activity, it returns without invoking the callback
     * at all.
     */
    @UniJSMethod
    public void checkPermission(final UniJSCallback jsCallback){
        if (!(mUniSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) mUniSDKInstance.getContext();
        //申请权限
        PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onCompleted(boolean result, String msg) {
                if (result) {
                    CallbackUtil.onKeepAliveCallback("success", null, jsCallback);
                } else {
                    CallbackUtil.onKeepAliveCallback("noAuthority", null, jsCallback);
                }
            }
        });
    }

    @UniJSMethod
    public void changeType(int type){
        getHostView().changeType(type);
    }

    @UniJSMethod
    public void useFrontCamera(Boolean show){
        getHostView().useFrontCamera(show);
    }

    @UniJSMethod
    public void flashLightAction(Boolean isOpen){
        getHostView().flashLightAction(isOpen);
    }

    /**
     * Stores the callback as well as giving it to the view, so a later permission grant in
     * initComponentHostView can attach it again.
     */
    @UniJSMethod
    public void setEventCallback(UniJSCallback jsCallback){
        mEventCallback = jsCallback;
        getHostView().setEventCallback(jsCallback);
    }

    @UniJSMethod
    public void takePhotoAction(){
        getHostView().takePicture();
    }

    /**
     * true starts recording and false stops it, so false does the same as stopRecordAction.
     */
    @UniJSMethod
    public void takeVideoAction(boolean record){
        if (record)
            getHostView().startRecordAction();
        else
            getHostView().stopRecordAction();
    }

    @UniJSMethod
    public void stopRecordAction(){
        getHostView().stopRecordAction();
    }

    @UniJSMethod
    public void continueTake(boolean isContinue){
        getHostView().continueTake(isContinue);
    }

    @UniJSMethod
    public void resetCameraPreview(){
        getHostView().resetCameraPreview();
    }
}
