package com.velrotor.album;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;
import com.velrotor.album.component.VelrotorAlbumComponent;

import io.dcloud.feature.uniapp.UniAppHookProxy;

/**
 * 在 App Application onCreate() 阶段调用 Native SDK 初始化需要数据。
 *
 */
public class VelrotorAlbumAppProxy implements UniAppHookProxy {

    /**
     * Runs once at app start so JS pages can use the "velrotor_album_view" tag and the init module by
     * these names.
     */
    @Override
    public void onCreate(Application application) {
        // A registration failure is only logged, so startup continues without that tag or module.
        try {
            // 注册组件
            WXSDKEngine.registerComponent("velrotor_album_view", VelrotorAlbumComponent.class);
            WXSDKEngine.registerModule("Velrotor-Album-withCamera-init", velrotorAlbumInitModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubProcessCreate(Application application) {
    }
}
