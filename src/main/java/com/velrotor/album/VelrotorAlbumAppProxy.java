/*
 * Registers the album, camera, take, compression and edit plug-ins and the two live player and
 * pusher views with the Weex engine under the names JS pages use, then initializes RYAVUtils with
 * the Application. Uni-app calls onCreate while the host Application starts, and
 * onSubProcessCreate does nothing, so sub-processes get no registration.
 */
package com.velrotor.album;

import android.app.Application;

import com.garviren.tencentav.RYAVUtils;
import com.garviren.tencentav.RYLivePlayer;
import com.garviren.tencentav.RYLivePusher;
import com.taobao.weex.WXSDKEngine;
import com.velrotor.album.component.VelrotorAlbumComponent;
import com.velrotor.album.component.VelrotorCameraComponent;
import com.velrotor.album.component.VelrotorEditModule;
import com.velrotor.album.take.VelrotorCompressionModule;
import com.velrotor.album.take.VelrotorTakeModule;

import io.dcloud.feature.uniapp.UniAppHookProxy;

/**
 * 在 App Application onCreate() 阶段调用 Native SDK 初始化需要数据。
 *
 */
public class VelrotorAlbumAppProxy implements UniAppHookProxy {

    /**
     * Runs once at app start so JS pages can use the plug-ins' tags and modules by these names.
     */
    @Override
    public void onCreate(Application application) {
        // One try covers every step: if a registration or the init throws, the steps after it are
        // skipped and the error is only printed, so app start goes on.
        try {
            // 注册组件
            WXSDKEngine.registerComponent("velrotor_album_view", VelrotorAlbumComponent.class);
            WXSDKEngine.registerModule("Velrotor-Album-withCamera-init", VelrotorAlbumModule.class);
            WXSDKEngine.registerComponent("velrotor_camera_view", VelrotorCameraComponent.class);
            WXSDKEngine.registerModule("Velrotor-Album-withCamera-take", VelrotorTakeModule.class);
            WXSDKEngine.registerModule("Velrotor-Album-withCamera-compression", VelrotorCompressionModule.class);
            WXSDKEngine.registerModule("Velrotor-Album-withCamera-edit", VelrotorEditModule.class);
            WXSDKEngine.registerComponent("RYLivePlayer", RYLivePlayer.class);
            WXSDKEngine.registerComponent("RYLivePusher", RYLivePusher.class);
            // Runs after both RY views are registered and is given the Application, not an
            // Activity.
            RYAVUtils.getInstance().init(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubProcessCreate(Application application) {
    }
}
