/*
 * Checks that building the test Host registers, with the Weex engine, the album, camera and
 * live-video components and the four album modules under their string names, and that the init
 * module's checkPermission then answers success. Each lookup compares the registered class
 * directly, so a changed registration key fails here.
 */
package com.velrotor.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.garviren.tencentav.RYLivePlayer;
import com.garviren.tencentav.RYLivePusher;
import com.taobao.weex.WXSDKEngine;
import com.velrotor.album.component.VelrotorAlbumComponent;
import com.velrotor.album.component.VelrotorCameraComponent;
import com.velrotor.album.component.VelrotorEditModule;
import com.velrotor.album.take.VelrotorCompressionModule;
import com.velrotor.album.take.VelrotorTakeModule;
import com.velrotor.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startRegistersEveryModuleAndComponentAndTheInitModuleAnswers() throws Exception {
        // Constructing the host is the only setup; no other start call comes before the lookups.
        Host host = new Host();
        assertEquals(VelrotorAlbumComponent.class, WXSDKEngine.getComponentClass("velrotor_album_view"));
        assertEquals(VelrotorCameraComponent.class, WXSDKEngine.getComponentClass("velrotor_camera_view"));
        assertEquals(RYLivePlayer.class, WXSDKEngine.getComponentClass("RYLivePlayer"));
        assertEquals(RYLivePusher.class, WXSDKEngine.getComponentClass("RYLivePusher"));
        assertEquals(VelrotorAlbumModule.class, WXSDKEngine.getModuleClass("Velrotor-Album-withCamera-init"));
        assertEquals(VelrotorTakeModule.class, WXSDKEngine.getModuleClass("Velrotor-Album-withCamera-take"));
        assertEquals(VelrotorCompressionModule.class, WXSDKEngine.getModuleClass("Velrotor-Album-withCamera-compression"));
        assertEquals(VelrotorEditModule.class, WXSDKEngine.getModuleClass("Velrotor-Album-withCamera-edit"));

        Object init = host.create("Velrotor-Album-withCamera-init");
        Host.Callback answer = new Host.Callback("permission");
        host.call(init, "checkPermission", answer);
        // checkPermission answers through the callback; the answer must carry type success and be
        // sent with its kept flag set.
        assertEquals("success", ((JSONObject) answer.last()).getString("type"));
        assertTrue(answer.kept.get(0));
    }
}
