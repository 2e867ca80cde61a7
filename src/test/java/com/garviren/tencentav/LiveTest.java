/*
 * Robolectric tests that drive the live player and pusher components through Host. Host builds a
 * component by name and invokes its methods with a JSON string, and each Host.Callback records
 * every value answered to it. The tests check answer codes, the views added to the host view, the
 * SDK config fields reached by reflection, and the files written under a per-test doc folder. The
 * last four tests call the data models' converters directly, pinning how plug-in values map onto
 * SDK constants and how files and images are written.
 */
package com.garviren.tencentav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.ugc.TXRecordCommon;
import com.velrotor.album.Media;
import com.velrotor.example.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * A JSON fragment spliced into startPlay and startPreview. Those calls answer 911 without it.
     * At xhdpi (density 2), x 10, y 20, w 100, h 50 become left margin 20, top margin 40, width
     * 200 and height 100.
     */
    private static final String RECT = "\"rect\":{\"x\":10,\"y\":20,\"w\":100,\"h\":50}";
    /**
     * The message expected for the calls these tests treat as refused.
     */
    private static final String UNREGISTERED = "您未注册sdktoken平台应用, 请先开通";

    /**
     * Gives each test a fresh root, so doc folders and media files never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Host host;
    private Host.Callback answer;
    /**
     * A "doc" folder path under the temporary root, passed as docPath. Answers name files as
     * "_doc/…", and path.substring(5) strips that five-character prefix to find them under doc.
     */
    private String doc;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        answer = new Host.Callback("answer");
        doc = new File(tmp.getRoot(), "doc").getPath();
    }

    /**
     * Always reads the shared answer callback's latest value, so each assertion must follow the
     * call it checks, before any other call.
     */
    private JSONObject last() {
        return (JSONObject) answer.last();
    }

    /**
     * Looks the field up only on the object's own class (getDeclaredField, not superclasses) and
     * opens it with setAccessible to read the private SDK config and instances.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The whole answer JSON is the failure message, so a mismatch shows what came back.
     */
    private void assertCode(int code) {
        assertEquals(last().toJSONString(), code, last().getIntValue("code"));
    }

    private void assertOk() {
        assertTrue(last().toJSONString(), last().getBooleanValue("status"));
    }

    @Test
    public void playerInitsPlaysAndReportsItsEvents() throws Exception {
        RYLivePlayer player = (RYLivePlayer) host.create("RYLivePlayer");
        // Init answers 110 first with only mode, then with docPath but no key. It succeeds only
        // once isServerAuth, key and docPath are all given.
        host.call(player, "init", "{\"mode\":1}", answer);
        assertCode(110);
        host.call(player, "init", "{\"isServerAuth\":true,\"docPath\":\"" + doc + "\"}", answer);
        assertCode(110);
        host.call(player, "init", "{\"isServerAuth\":true,\"key\":\"k\",\"mode\":1,\"maxAutoAdjustCacheTime\":3,"
                + "\"cacheTime\":2,\"docPath\":\"" + doc + "\"}", answer);
        assertOk();
        // The third init's values reach the SDK config: auto-adjust is on with minimum 1, maximum
        // 3 and cacheTime 2.
        TXLivePlayConfig config = (TXLivePlayConfig) field(player, "mLivePlayConfig");
        assertTrue(config.autoAdjustCacheTime);
        assertEquals(1f, config.minAutoAdjustCacheTime, 0);
        assertEquals(3f, config.maxAutoAdjustCacheTime, 0);
        assertEquals(2f, config.cacheTime, 0);

        Host.Callback events = new Host.Callback("events");
        // The listener call answers on the events callback itself, so events' first value is
        // status true and later player events append after it.
        host.call(player, "setLivePlayerListener", "{}", events);
        assertEquals(true, ((JSONObject) events.values.get(0)).get("status"));
        // With RECT, startPlay adds a video view as the host view's first child and emits
        // onPlayBeginEvt carrying the URL in param.EVT_PLAY_URL.
        host.call(player, "startPlay", "{\"flvUrl\":\"http://localhost/live.flv\"}", answer);
        assertCode(911);
        host.call(player, "startPlay", "{" + RECT + ",\"flvUrl\":\"http://localhost/live.flv\"}", answer);
        assertOk();
        ViewGroup container = (ViewGroup) player.getHostView();
        assertTrue(container.getChildAt(0) instanceof TXCloudVideoView);
        assertEquals("onPlayBeginEvt", ((JSONObject) events.last()).getString("eventType"));
        assertEquals("http://localhost/live.flv", ((JSONObject) events.last()).getJSONObject("param").getString("EVT_PLAY_URL"));
        // An rtmpUrl gets UNREGISTERED and an hlsUrl gets 110. An flvUrl with an rtmp scheme gets
        // -2 with an illegal-URL message.
        host.call(player, "startPlay", "{" + RECT + ",\"rtmpUrl\":\"rtmp://localhost/live\"}", answer);
        assertEquals(UNREGISTERED, last().getString("msg"));
        host.call(player, "startPlay", "{" + RECT + ",\"hlsUrl\":\"http://localhost/live.m3u8\"}", answer);
        assertCode(110);
        host.call(player, "startPlay", "{" + RECT + ",\"flvUrl\":\"rtmp://localhost/live\"}", answer);
        assertCode(-2);
        assertEquals("失败, playUrl非法", last().getString("msg"));

        host.call(player, "isPlaying", "{}", answer);
        assertTrue(last().getBooleanValue("isPlaying"));
        host.call(player, "pause", "{}", answer);
        host.call(player, "isPlaying", "{}", answer);
        assertFalse(last().getBooleanValue("isPlaying"));
        host.call(player, "resume", "{}", answer);
        host.call(player, "isPlaying", "{}", answer);
        assertTrue(last().getBooleanValue("isPlaying"));

        // With empty params each of these answers 110. Given its own field (rotation, volume), the
        // same call succeeds.
        for (String method : new String[]{"setRenderRotation", "setRenderMode", "setVolume", "setAudioRoute"}) {
            host.call(player, method, "{}", answer);
            assertCode(110);
        }
        host.call(player, "setRenderRotation", "{\"rotation\":1}", answer);
        assertOk();
        host.call(player, "setEnableHWAcceleration", "{\"enable\":true}", answer);
        assertOk();
        host.call(player, "setMute", "{\"isMute\":true}", answer);
        assertOk();
        host.call(player, "setVolume", "{\"volume\":50}", answer);
        assertOk();
        host.call(player, "enableVolumeEvaluation", "{\"interval\":300}", answer);
        assertCode(110);

        // The snapshot is a PNG named "snapshot" plus a 36-character hex-and-dash name under
        // _doc/tencentLivePlayer.
        host.call(player, "snapshot", "{}", answer);
        String path = last().getString("path");
        assertTrue(path, path.matches("_doc/tencentLivePlayer/snapshot[0-9a-f-]{36}\\.png"));
        assertTrue(new File(doc, path.substring(5)).isFile());

        // stopPlay removes exactly one child and emits onPlayEndEvt.
        int before = container.getChildCount();
        host.call(player, "stopPlay", "{}", answer);
        assertOk();
        assertEquals(before - 1, container.getChildCount());
        assertEquals("onPlayEndEvt", ((JSONObject) events.last()).getString("eventType"));
        // Once the listener is removed, a new startPlay must not grow the events list.
        host.call(player, "removeLivePlayerListener", "{}", answer);
        int heard = events.values.size();
        host.call(player, "startPlay", "{" + RECT + ",\"flvUrl\":\"http://localhost/live.flv\"}", answer);
        assertEquals(heard, events.values.size());
        // destroy empties the host view and leaves FLAG_KEEP_SCREEN_ON clear on the page window.
        // onActivityDestroy is called only after that.
        host.call(player, "destroy", "{}", answer);
        assertOk();
        assertEquals(0, container.getChildCount());
        assertEquals(0, host.page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        player.onActivityDestroy();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void rectIsScaledByTheScreenDensity() throws Exception {
        RYLivePlayer player = (RYLivePlayer) host.create("RYLivePlayer");
        host.call(player, "init", "{\"docPath\":\"" + doc + "\"}", answer);
        host.call(player, "startPlay", "{" + RECT + ",\"flvUrl\":\"http://localhost/live.flv\"}", answer);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                ((ViewGroup) player.getHostView()).getChildAt(0).getLayoutParams();
        assertEquals(200, params.width);
        assertEquals(100, params.height);
        assertEquals(20, params.leftMargin);
        assertEquals(40, params.topMargin);
    }

    @Test
    public void pusherInitsPreviewsAndIsRefusedByItsLicence() throws Exception {
        RYLivePusher pusher = (RYLivePusher) host.create("RYLivePusher");
        // The licence fragment. Init answers 110 without docPath and also without the licence, and
        // succeeds only with both.
        String licence = "\"licence\":{\"url\":\"http://localhost/licence\",\"key\":\"k\"}";
        host.call(pusher, "init", "{\"docPath\":\"" + doc + "\"}", answer);
        assertCode(110);
        host.call(pusher, "init", "{" + licence + "}", answer);
        assertCode(110);
        // A 16 by 16 JPEG serves as both the watermark and the pause image.
        String image = Media.jpeg(tmp.getRoot(), "mark.jpg", 16, 16, null).getPath();
        host.call(pusher, "init", "{" + licence + ",\"docPath\":\"" + doc + "\",\"watermark\":{\"img\":\"" + image
                + "\",\"x\":1,\"y\":2,\"w\":3},\"pauseTime\":10,\"pauseFps\":2,\"pauseImg\":\"" + image
                + "\",\"pauseFlag\":2,\"enableAudioPreview\":true,\"enablePureAudioPush\":true,\"homeOrientation\":0,"
                + "\"videoFps\":30,\"mirrorType\":1}", answer);
        assertOk();
        // The stored config differs from the passed values in places. pauseFlag 2 is stored as 3,
        // videoFps 30 as 20 and mirrorType 1 as 0, while the watermark width stays 3 and the
        // bitmaps keep width 16.
        TXLivePushConfig config = (TXLivePushConfig) field(pusher, "mLivePushConfig");
        assertEquals(16, config.watermark.getWidth());
        assertEquals(3f, config.watermarkWidth, 0);
        assertEquals(10, config.pauseTime);
        assertEquals(16, config.pauseImg.getWidth());
        assertEquals(3, config.pauseFlag);
        assertTrue(config.audioEarMonitoring);
        assertTrue(config.pureAudioPush);
        assertEquals(0, config.homeOrientation);
        assertEquals(20, config.videoFPS);
        assertEquals(0, config.localVideoMirrorType);

        Host.Callback events = new Host.Callback("events");
        host.call(pusher, "setLivePusherListener", "{}", events);
        // startPreview answers 911 without RECT. With it, the pusher emits onOpenCameraSuccEvt and
        // adds exactly one child view.
        host.call(pusher, "startPreview", "{}", answer);
        assertCode(911);
        host.call(pusher, "startPreview", "{" + RECT + "}", answer);
        assertOk();
        assertEquals("onOpenCameraSuccEvt", ((JSONObject) events.last()).getString("eventType"));
        ViewGroup container = (ViewGroup) pusher.getHostView();
        assertEquals(1, container.getChildCount());

        // These succeed with empty params, even though no push has started.
        for (String method : new String[]{"switchCamera", "setMirror", "toggleTorch", "pausePush", "resumePush", "stopPush"}) {
            host.call(pusher, method, "{}", answer);
            assertOk();
        }
        // These answer 110 with empty params. setZoom and setVideoQuality succeed below once given
        // a value.
        for (String method : new String[]{"setRenderRotation", "setZoom", "setFocusPosition", "setExposureCompensation",
                "setVideoQuality", "sendMessageEx"}) {
            host.call(pusher, method, "{}", answer);
            assertCode(110);
        }
        // The SDK reports a maximum zoom of 5, so zoom 3 is accepted and zoom 9 answers status
        // false.
        host.call(pusher, "getMaxZoom", "{}", answer);
        assertEquals(5, last().getIntValue("maxZoom"));
        host.call(pusher, "setZoom", "{\"value\":3}", answer);
        assertOk();
        host.call(pusher, "setZoom", "{\"value\":9}", answer);
        assertFalse(last().getBooleanValue("status"));
        host.call(pusher, "setVideoQuality", "{\"quality\":1}", answer);
        assertOk();

        // A missing rtmpUrl is named in the message. With the URL the answer is -5, and isPushing
        // stays false afterwards.
        host.call(pusher, "startPush", "{}", answer);
        assertEquals("rtmpUrl参数为必填", last().getString("msg"));
        host.call(pusher, "startPush", "{\"rtmpUrl\":\"rtmp://localhost/live\"}", answer);
        assertCode(-5);
        host.call(pusher, "isPushing", "{}", answer);
        assertFalse(last().getBooleanValue("isPushing"));
        host.call(pusher, "sendMessageEx", "{\"msg\":\"hi\"}", answer);
        assertFalse(last().getBooleanValue("status"));

        // Unlike the player's, the pusher's snapshot name has no "snapshot" prefix and sits under
        // _doc/tencentLivePusher.
        host.call(pusher, "snapshot", "{}", answer);
        String path = last().getString("path");
        assertTrue(path, path.matches("_doc/tencentLivePusher/[0-9a-f-]{36}\\.png"));
        assertTrue(new File(doc, path.substring(5)).isFile());

        // Each call should answer UNREGISTERED. The method name is the assertion message, so a
        // failure names the call.
        for (String method : new String[]{"setBeautyStyle", "setFilter", "setVoiceReverbType", "startPlayMusic",
                "enableVolumeEvaluation", "setRecordListener", "startRecord", "updatePusherView"}) {
            host.call(pusher, method, "{\"mode\":1}", answer);
            assertEquals(method, UNREGISTERED, last().getString("msg"));
        }
        host.call(pusher, "removeLivePusherListener", "{}", answer);
        assertOk();
        host.call(pusher, "stopPreview", "{}", answer);
        assertEquals(0, container.getChildCount());

        // The SDK instance is captured before destroy, so the check afterwards can show it was
        // stopped: its maximum zoom drops to 0.
        host.call(pusher, "startPreview", "{" + RECT + "}", answer);
        TXLivePusher sdk = (TXLivePusher) field(pusher, "mLivePusher");
        host.call(pusher, "destroy", "{}", answer);
        assertOk();
        assertEquals(0, sdk.getMaxZoom());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void playerModelMovesRecordingsWritesImagesAndMapsValues() throws Exception {
        RYLivePlayerDataModel model = RYLivePlayerDataModel.getInstance();
        model.setPath(doc);
        File video = Media.video(tmp.getRoot(), "v.mp4", 64);
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.retCode = -1;
        result.descMsg = "stopped";
        result.videoPath = video.getPath();
        result.coverPath = "";
        // A retCode of -1 comes back as 1. The video is moved out of the temporary root into
        // doc/tencentLivePlayer/record under the same name and reported as a _doc path. An empty
        // cover path gives an empty coverImage.
        JSONObject js = model.jsRecordResult(result);
        assertEquals(1, js.getIntValue("retCode"));
        assertEquals("_doc/tencentLivePlayer/record/v.mp4", js.getString("videoPath"));
        assertEquals("", js.getString("coverImage"));
        assertFalse(video.exists());
        assertTrue(new File(doc, "tencentLivePlayer/record/v.mp4").isFile());
        // A retCode of -7 with an empty videoPath comes back as -1.
        result.retCode = -7;
        result.videoPath = "";
        assertEquals(-1, model.jsRecordResult(result).getIntValue("retCode"));

        // jsImage picks the format from the extension. Both .jpeg and .jpg files start with 0xFF,
        // the JPEG start-of-image byte, and .png starts with 0x89, the PNG signature's first byte.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertEquals("_doc/shots/a.jpeg", model.jsImage(bitmap, "shots/a.jpeg"));
        assertEquals((byte) 0xFF, Files.readAllBytes(new File(doc, "shots/a.jpeg").toPath())[0]);
        assertEquals("_doc/shots/a.png", model.jsImage(bitmap, "shots/a.png"));
        assertEquals((byte) 0x89, Files.readAllBytes(new File(doc, "shots/a.png").toPath())[0]);
        assertEquals("_doc/shots/b.jpg", model.jsImage(bitmap, "shots/b.jpg"));
        assertEquals((byte) 0xFF, Files.readAllBytes(new File(doc, "shots/b.jpg").toPath())[0]);

        // Indexes 0 to 3 map to 0, 270, 180 and 90 degrees, and an out-of-range 4 maps to -1, as
        // unmapped record types and audio routes do.
        assertEquals(Arrays.asList(0, 270, 180, 90, -1), Arrays.asList(model.hyRenderRotation(0), model.hyRenderRotation(1),
                model.hyRenderRotation(2), model.hyRenderRotation(3), model.hyRenderRotation(4)));
        assertEquals(-1, model.hyRecordType(0));
        assertEquals(1, model.hyRecordType(1));
        assertEquals(-1, model.hyAudioRoute(2));
        assertEquals(1, model.hyRenderMode(1));
    }

    @Test
    public void pusherModelMapsOntoTheSdkValues() {
        // The checked values: home orientation 3 is kept and 4 is rejected as -1. Resolutions 20
        // and 21 map to 30 and 31, and encode options 0 and 1 swap. Reverb 4 has no type (null),
        // while 5 maps to reverb type 4.
        RYLivePusherDataModel model = RYLivePusherDataModel.getInstance();
        assertEquals(3, model.hyHomeOrientation(3));
        assertEquals(-1, model.hyHomeOrientation(4));
        assertEquals(3, model.hyPauseFlag(2));
        assertEquals(30, model.hyVideoResolution(20));
        assertEquals(31, model.hyVideoResolution(21));
        assertEquals(-1, model.hyVideoResolution(-1));
        assertEquals(1, model.hyEncodeOpt(0));
        assertEquals(0, model.hyEncodeOpt(1));
        assertEquals(7, model.hyVideoQuality(3));
        assertEquals(48000, model.hyAudioSampleRate(4));
        assertEquals(5, model.hyAutoAdjustBitrateStrategy(2));
        assertEquals(8, model.hyCustomMode(3));
        assertEquals(2, model.hyAudioVolumeType(2));
        assertEquals(2, model.hyMirrorType(2));
        assertEquals(2, model.hyBeautyStyle(2));
        assertNull(model.hyVoiceReverbType(4));
        assertEquals(TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_4, model.hyVoiceReverbType(5));
        assertEquals(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_11, model.hyVoiceChangeType(11));
    }

    @Test
    public void trtcModelConvertsVolumesAndMixUsers() throws Exception {
        RYTrtcDataModel model = RYTrtcDataModel.getInstance();
        model.setPath(doc);
        assertEquals("_doc/t/c.jpg", model.jsImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "t/c.jpg"));
        assertEquals((byte) 0xFF, Files.readAllBytes(new File(doc, "t/c.jpg").toPath())[0]);
        // A null volume list gives an empty array. A null entry in a list becomes an empty object
        // rather than being dropped.
        assertTrue(model.jsVolumeInfoList(null).isEmpty());
        TRTCCloudDef.TRTCVolumeInfo info = new TRTCCloudDef.TRTCVolumeInfo();
        info.userId = "u1";
        info.volume = 42;
        ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>(Arrays.asList(info, null));
        JSONArray js = model.jsVolumeInfoList(volumes);
        assertEquals(42, js.getJSONObject(0).getIntValue("volume"));
        assertTrue(js.getJSONObject(1).isEmpty());

        // The second user lacks h and becomes a null entry, so the list keeps both positions. The
        // first user's streamType 2 maps to the sub stream.
        List<TRTCCloudDef.TRTCMixUser> users = model.hyMixUserList(JSONArray.parseArray(
                "[{\"userId\":\"a\",\"x\":1,\"y\":2,\"w\":30,\"h\":40,\"zOrder\":1,\"streamType\":2},"
                        + "{\"userId\":\"b\",\"x\":1,\"y\":2,\"w\":30,\"zOrder\":1,\"streamType\":0}]"));
        assertEquals(2, users.size());
        assertEquals(30, users.get(0).width);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, users.get(0).streamType);
        assertNull(users.get(1));
        // Encoder rotation 3 is rejected as -1 and 4 maps to 270 degrees. App scene 1 maps to 2.
        assertEquals(-1, model.hyVideoEncoderRotation(3));
        assertEquals(TRTCCloudDef.TRTC_VIDEO_ROTATION_270, model.hyVideoEncoderRotation(4));
        assertEquals(2, model.hyAppScene(1));
    }
}
