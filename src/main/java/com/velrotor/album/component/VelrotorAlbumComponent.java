/*
 * Bridges the album grid view to JS. Most methods forward a call straight to the host view. The
 * names callback, location flag, location image and album type are kept in fields and applied once
 * the file permission request started in initComponentHostView is granted. Permission answers
 * reach PermissionUtil through the forwarded activity-result and permission-result hooks.
 * checkPermission runs a separate request and answers only its own callback.
 */
package com.velrotor.album.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.album.take.util.PermissionUtil;
import com.velrotor.album.util.CallbackUtil;
import com.velrotor.album.util.ZMALUtil;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.io.IOException;

/**
 * Hosts VelrotorAlbumView. Settings that need the album to exist are cached in fields until file
 * permission is granted. hadRequest == 1 marks that the view has been set up, and before that the
 * cached setters only store their values.
 */
public class VelrotorAlbumComponent extends UniComponent<VelrotorAlbumView> {
    /**
     * Set by setEventCallback and used to report a denied file permission.
     */
    private UniJSCallback mEventCallback = null;
    /**
     * Kept so the album names can be sent once the view is set up.
     */
    private UniJSCallback nameCallback = null;
    private boolean isLocation;
    private String locationImage;
    /**
     * Stays 0 unless albumType is called before setup.
     */
    private int mAlbumType;
    private int hadRequest;

    public VelrotorAlbumComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public VelrotorAlbumView initComponentHostView(Context context) {
        ZMALUtil.showAuthState(mUniSDKInstance.getContext());

        VelrotorAlbumView view = new VelrotorAlbumView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The instance context must be an Activity, or the cast throws before the view is
        // returned.
        Activity activity = (Activity) mUniSDKInstance.getContext();
        // The view is returned at once. The listener may run later, after the user answers, and
        // then fills in the view.
        PermissionUtil.getInstance().requestFilePermission(activity, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onCompleted(boolean allow, String authorizationType) {
                if (allow) {
                    if (hadRequest == 2){
                        view.getAlbumTypeNames(nameCallback);
                        view.setAlbumType(mAlbumType);
                    }
                    // Replays what JS set while permission was pending, then builds the grid and
                    // sends the names and the type. Values JS never set go through as their
                    // defaults: false, null, 0 and a null callback.
                    view.showLocation(isLocation);
                    view.setlocationImage(locationImage);
                    view.setupRecyclerView();
                    view.getAlbumTypeNames(nameCallback);
                    view.setAlbumType(mAlbumType);
                    // From here on the cached setters also push to the view immediately.
                    hadRequest = 1;
                } else {
                    CallbackUtil.onKeepAliveCallback("noAuthority", null, mEventCallback);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so PermissionUtil can finish a request whose answer comes back as an activity
        // result.
        PermissionUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 定义JavaScript方法
    @UniJSMethod
    public void checkPermission(final UniJSCallback jsCallback) {
        Activity activity = (Activity) mUniSDKInstance.getContext();
        PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onCompleted(boolean allow, String authorizationType) {
                if (allow) {
                    CallbackUtil.onKeepAliveCallback("success", allow, jsCallback);
                } else {
                    CallbackUtil.onKeepAliveCallback("noAuthority", null, jsCallback);
                }
            }
        });
    }

    @UniJSMethod
    public void getAlbumTypeNames(UniJSCallback jsCallback){
        // Always stored, so a call made before permission is granted is answered when setup
        // replays it.
        nameCallback = jsCallback;
        if (hadRequest == 1){
            getHostView().getAlbumTypeNames(nameCallback);
        }
    }

    @UniJSMethod
    public void setGutter(int gutter){
        // This setter and the other direct ones reach the view at once, whether or not file
        // permission has been granted.
        getHostView().setGutter(gutter);
    }

    @UniJSMethod
    public void setAlbumColor(String color) {
        // Colours the component itself through UniComponent, not the album view.
        setBackgroundColor(color);
    }

    @UniJSMethod
    public void setRound(int round){
        getHostView().setRound(round);
    }

    @UniJSMethod
    public void setSelectNumColor(String color){
        getHostView().setSelectNumColor(color);
    }

    @UniJSMethod
    public void setAlbumSelectNum(boolean range){
        getHostView().setAlbumSelectNum(range);
    }

    @UniJSMethod
    public void setEventCallback(UniJSCallback jsCallback) {
        mEventCallback = jsCallback;
        // Stored as well as passed down, so a later denial during setup can be reported to it.
        getHostView().setEventCallback(jsCallback);
    }

    @UniJSMethod
    public void setCustomButtons(JSONArray buttons){
        getHostView().setCustomButtons(buttons);
    }

    @UniJSMethod
    public void showLocation(boolean isLocation){
        // Before setup only the field changes, and setup reads it.
        this.isLocation = isLocation;
        if (hadRequest == 1) {
            getHostView().showLocation(this.isLocation);
        }
    }

    @UniJSMethod
    public void setlocationImage(String image){
        this.locationImage = image;
        if (hadRequest == 1){
            getHostView().setlocationImage(this.locationImage);
        }
    }

    @UniJSMethod
    public void albumType(int type){
        mAlbumType = type;
        if (hadRequest == 1){
            getHostView().setAlbumType(mAlbumType);
        }
    }

    @UniJSMethod
    public void setSpanCount(int spanCount) {
        getHostView().setColumnCount(spanCount);
    }

    @UniJSMethod
    public void setMaxCount(int maxCount) {
        getHostView().setMaxImageCount(maxCount);
    }

    @UniJSMethod
    public void setMaxVideoCount(int maxCount) {
        getHostView().setMaxVideoCount(maxCount);
    }

    @UniJSMethod
    public void loadAlbum(String type) {
        getHostView().loadAlbum(type);
    }

    @UniJSMethod
    public void getImageExif(String imageUrl, UniJSCallback callback) throws IOException {
        // Answers {latitude, longitude} read as the grid reads them, or {} when the photo has no GPS.
        float[] latLon = VelrotorAlbumView.exifLatLon(imageUrl);
        JSONObject location = new JSONObject();
        if (latLon != null) {
            location.put("latitude", latLon[0]);
            location.put("longitude", latLon[1]);
        }
        callback.invoke(location);
    }

    @UniJSMethod
    public void getCheckedImagePaths(UniJSCallback jsCallback) {
        getHostView().getCheckedImagePaths(jsCallback);
    }

    @UniJSMethod
    public void getCheckedImagePathsSymbolicLink(UniJSCallback jsCallback) {
        getHostView().getCheckedImagePathsSymbolicLink(jsCallback);
    }

    @UniJSMethod
    public void getCheckedImageOrginPaths(UniJSCallback jsCallback) {
        getHostView().getCheckedImagePathsSymbolicLink(jsCallback);
    }

    @UniJSMethod
    public void getSymbolicLinkRealLind(UniJSCallback jsCallback) {
        getHostView().getSymbolicLinkRealLind(jsCallback);
    }

    @UniJSMethod
    public void clearCheckedImages() {
        getHostView().clearCheckedImages();
    }

    @UniJSMethod
    public void clearCheckedIndex(int i) {
        getHostView().clearCheckedIndex(i);
    }

    @UniJSMethod
    public void changeListEditImage(JSONObject data) {
        getHostView().changeListEditImage(data);
    }

}
