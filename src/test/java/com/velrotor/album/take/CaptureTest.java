/*
 * Exercises the capture side through the test Host and Robolectric shadows: the licence gate on
 * the take module, the photo and video screens started by the take manager, picture and video
 * compression, the editor module, the in-page camera component, the permission result handler and
 * the timer handler. Screens opened by a call are started with runLaunched, and surfaces are
 * created before any shutter tap. Each test reads the answers the code sends to one shared
 * callback.
 */
package com.velrotor.album.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velrotor.album.Media;
import com.velrotor.album.R;
import com.velrotor.album.component.VelrotorCameraComponent;
import com.velrotor.album.take.util.PermissionUtil;
import com.velrotor.album.take.view.SurfacePreview;
import com.velrotor.album.util.CheckUtil;
import com.velrotor.example.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Host host;
    private Host.Callback answer;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        answer = new Host.Callback("answer");
    }

    private JSONObject last() {
        return (JSONObject) answer.last();
    }

    /**
     * Method arguments are passed as JSON text, so a path is wrapped in quotes.
     */
    private String quoted(File file) {
        return "\"" + file.getPath() + "\"";
    }

    @Test
    public void takeModuleIsRefusedWhileUnlicensed() throws Exception {
        // The licence server refuses, and the refusal is shown.
        host.create("velrotor_album_view");
        // Settling lets the licence check finish before its flag and toast are read.
        host.settle();
        assertFalse(CheckUtil.enable);
        assertEquals(CheckUtil.msg, ShadowToast.getTextOfLatestToast());

        Object take = host.create("Velrotor-Album-withCamera-take");
        File photo = Media.jpeg(tmp.getRoot(), "p.jpg", 40, 30, null);
        host.call(take, "takePhoto", "{\"quality\":0.5}", answer);
        host.call(take, "Picker", "{\"maxTime\":3}", answer);
        host.call(take, "setImageQuality", "0.5", quoted(photo), answer);
        host.call(take, "setImageHeight", "20", quoted(photo), answer);
        // Each of the four calls answers once, with code -1 and the licence message, and none of
        // them opens a screen.
        assertEquals(4, answer.values.size());
        for (Object value : answer.values) {
            assertEquals(-1, ((JSONObject) value).getIntValue("code"));
            assertEquals(CheckUtil.msg, ((JSONObject) value).getString("msg"));
        }
        assertEquals(host.page, host.current);
    }

    @Test
    public void photoScreenSavesTheShotWithItsSettingsAndCloseCancels() throws Exception {
        VelrotorTakeManager manager = VelrotorTakeManager.getInstance();
        // Quality is a fraction scaled to 0 to 100 and clamped: 1.5 gives 100 and, further down,
        // 0.001 gives 1; imageWidth sets the saved width, which is 0 when absent.
        manager.takePhoto(host.page, JSONObject.parseObject("{\"quality\":1.5,\"imageWidth\":120}"), answer);
        assertEquals(100, manager.bitmapQuality);
        assertEquals(120, manager.bitmapWidth);
        host.settle();
        assertTrue(host.runLaunched() instanceof VelrotorTakePhotoActivity);
        // The shutter view only works once the screen's surfaces exist.
        host.createSurfaces();
        host.tap("takeView", -1);
        assertEquals("onTakePhoto", last().getString("type"));
        // Only the bounds are decoded, to check that the saved shot has the requested width of 120
        // pixels.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(last().getString("data"), size);
        assertEquals(120, size.outWidth);
        assertEquals(host.page, host.current);

        manager.takePhoto(host.page, JSONObject.parseObject("{\"quality\":0.001}"), answer);
        assertEquals(1, manager.bitmapQuality);
        assertEquals(0, manager.bitmapWidth);
        host.settle();
        host.runLaunched();
        // Closing the screen answers onCancel and returns to the page.
        host.tap("btn_close", -1);
        assertEquals("onCancel", last().getString("type"));
        assertEquals(host.page, host.current);

        // A screen built directly, then paused and resumed, still shows the camera switch button.
        ActivityController<VelrotorTakePhotoActivity> screen = Robolectric.buildActivity(VelrotorTakePhotoActivity.class).setup();
        screen.pause().resume();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.btn_switch_camera).getVisibility());
    }

    @Test
    public void videoScreenRecordsCountsAndStopsAtMaxTime() throws Exception {
        VelrotorTakeManager manager = VelrotorTakeManager.getInstance();
        // An explicit width overrides the preset while quality 3 keeps height 1080; quality 0
        // gives 640 by 480.
        manager.takeVideo(host.page, JSONObject.parseObject("{\"quality\":3,\"width\":800}"), answer);
        assertEquals(800, manager.width);
        assertEquals(1080, manager.height);
        manager.takeVideo(host.page, JSONObject.parseObject("{\"quality\":0,\"maxTime\":2}"), answer);
        assertEquals(640, manager.width);
        assertEquals(480, manager.height);
        host.settle();
        host.runLaunched();
        VelrotorTakeVideoActivity screen = (VelrotorTakeVideoActivity) host.current;
        host.createSurfaces();
        host.tap("takeView", -1);
        // One second after the shutter tap the timer reads 00:00:01; the next second reaches
        // maxTime 2, recording stops and the answer carries the video and cover paths, comma
        // separated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:01", ((TextView) screen.findViewById(R.id.timeTextView)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
        assertEquals("onTakeVideo", last().getString("type"));
        String[] paths = last().getString("data").split(",");
        assertTrue(paths[0].endsWith("candoo_video.mp4"));
        assertTrue(paths[1].endsWith("candoo_video_cover.jpg"));
        assertEquals(host.page, host.current);

        ActivityController<VelrotorTakeVideoActivity> again = Robolectric.buildActivity(VelrotorTakeVideoActivity.class).setup();
        again.pause().resume();
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.btn_switch_camera).getVisibility());
    }

    @Test
    public void compressionAnswersNewFilesAndVideoEvents() throws Exception {
        Object compress = host.create("Velrotor-Album-withCamera-compression");
        File photo = Media.jpeg(tmp.getRoot(), "p.jpg", 240, 320, null);
        host.call(compress, "compressPicQuality", "0.001", quoted(photo), answer);
        host.call(compress, "compressPicQuality", "5", "\"file://" + photo.getPath() + "\"", answer);
        File low = new File((String) answer.values.get(0));
        File high = new File((String) answer.values.get(1));
        assertTrue(low.length() > 0 && low.length() < high.length());
        // The long side is fitted to 120 and the aspect kept: 240 by 320 becomes 240 × 120 / 320 =
        // 90 wide and 120 high.
        host.call(compress, "compressPicSize", "120", quoted(photo), answer);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile((String) answer.last(), size);
        assertEquals(90, size.outWidth);
        assertEquals(120, size.outHeight);
        // A missing source answers onFail for both picture calls; the list is cleared between them
        // so the second check reads the new answer.
        File none = new File(tmp.getRoot(), "none.jpg");
        host.call(compress, "compressPicQuality", "0.5", quoted(none), answer);
        assertEquals("onFail", ((JSONObject) answer.last()).getString("type"));
        answer.values.clear();
        host.call(compress, "compressPicSize", "120", quoted(none), answer);
        assertEquals("onFail", ((JSONObject) answer.last()).getString("type"));

        Host.Callback video = new Host.Callback("video");
        File missing = new File(tmp.getRoot(), "missing.mp4");
        host.call(compress, "compressVideo", quoted(missing), "1", video);
        assertEquals("onFail", ((JSONObject) video.last()).getString("type"));
        assertTrue(missing.exists());
        // A 2 MiB clip with 5 and a 1 KiB clip with 1 come back as their own paths; only the 2 MiB
        // clip with 1 goes through compression.
        File clip = Media.video(tmp.getRoot(), "clip.mp4", 2 * 1024 * 1024);
        host.call(compress, "compressVideo", quoted(clip), "5", video);
        assertEquals(clip.getPath(), video.last());
        File small = Media.video(tmp.getRoot(), "small.mp4", 1024);
        host.call(compress, "compressVideo", quoted(small), "1", video);
        assertEquals(small.getPath(), video.last());
        video.values.clear();
        host.call(compress, "compressVideo", quoted(clip), "1", video);
        // Events come in order: a start message, onStart, at least one onProgress, then onSuccess
        // whose data is the output file.
        List<String> types = new ArrayList<>();
        for (Object event : video.values) {
            types.add(((JSONObject) event).getString("type"));
        }
        assertEquals("开始压缩了", types.get(0));
        assertEquals("onStart", types.get(1));
        assertTrue(types.contains("onProgress"));
        assertEquals("onSuccess", types.get(types.size() - 1));
        assertTrue(new File(((JSONObject) video.last()).getString("data")).isFile());
    }

    @Test
    public void editOpensTheEditorAndAnswersWithTheSavedPath() throws Exception {
        Object edit = host.create("Velrotor-Album-withCamera-edit");
        File clip = Media.video(tmp.getRoot(), "clip.mp4", 1024);
        // The editor opens as its own screen; tapping the button with that text answers editVideo
        // with the old path and a newly saved file.
        host.call(edit, "edit", "{\"type\":\"video\",\"path\":" + quoted(clip) + "}", answer);
        host.runLaunched();
        host.tapText("完成");
        assertEquals("editVideo", last().getString("type"));
        assertEquals(clip.getPath(), last().getJSONObject("data").getString("oldPath"));
        assertTrue(new File(last().getJSONObject("data").getString("savePath")).isFile());

        File photo = Media.jpeg(tmp.getRoot(), "p.jpg", 40, 30, null);
        // For images the saved file has the same byte length as the source.
        host.call(edit, "edit", "{\"type\":\"image\",\"path\":" + quoted(photo) + "}", answer);
        host.runLaunched();
        host.tapText("完成");
        assertEquals("editImage", last().getString("type"));
        assertEquals(photo.length(), new File(last().getJSONObject("data").getString("savePath")).length());
    }

    @Test
    @Config(qualifiers = "w480dp-h640dp")
    public void inPageCameraPreviewsTakesPhotosAndRecords() throws Exception {
        VelrotorCameraComponent camera = (VelrotorCameraComponent) host.create("velrotor_camera_view");
        host.call(camera, "setEventCallback", answer);
        host.createSurfaces();
        // The surface preview inside the component owns the camera, and its shadow tells whether
        // it is previewing.
        SurfacePreview preview = Host.find(camera.getHostView(), SurfacePreview.class);
        assertTrue(shadowOf(preview.getCamera()).isPreviewing());
        // A portrait 3:4 screen takes the 4:3 picture size whose long side is the screen's.
        assertEquals(640, preview.getCamera().getParameters().getPictureSize().width);
        assertEquals(480, preview.getCamera().getParameters().getPictureSize().height);

        // A photo answers imageType with a saved file and the preview keeps running; with
        // continueTake false the next photo stops it until resetCameraPreview.
        host.call(camera, "takePhotoAction");
        assertEquals("imageType", last().getString("type"));
        assertTrue(new File(last().getJSONObject("data").getString("path")).isFile());
        assertTrue(shadowOf(preview.getCamera()).isPreviewing());
        host.call(camera, "continueTake", "false");
        host.call(camera, "takePhotoAction");
        assertEquals(2, answer.values.size());
        assertFalse(shadowOf(preview.getCamera()).isPreviewing());
        host.call(camera, "resetCameraPreview");
        assertTrue(shadowOf(preview.getCamera()).isPreviewing());

        // takeVideoAction true starts a recording and false stops it, answering videoType;
        // stopRecordAction also ends one, making four answers in all.
        host.call(camera, "takeVideoAction", "true");
        host.call(camera, "takeVideoAction", "false");
        assertEquals("videoType", last().getString("type"));
        host.call(camera, "takeVideoAction", "true");
        host.call(camera, "stopRecordAction");
        assertEquals(4, answer.values.size());

        host.call(camera, "useFrontCamera", "true");
        assertTrue(preview.isFrontCamera());
        host.call(camera, "flashLightAction", "true");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, preview.getCamera().getParameters().getFlashMode());
        // changeType 1 hides the take view's first child and shows its second.
        host.call(camera, "changeType", "1");
        View takeView = Host.find(camera.getHostView(), com.velrotor.album.take.view.VelrotorTakeView.class);
        assertEquals(View.GONE, ((android.view.ViewGroup) takeView).getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, ((android.view.ViewGroup) takeView).getChildAt(1).getVisibility());

        Host.Callback check = new Host.Callback("check");
        host.call(camera, "checkPermission", check);
        assertEquals("success", ((JSONObject) check.last()).getString("type"));
    }

    @Test
    public void inPageCameraReportsNoAuthorityWhenDenied() throws Exception {
        // With permissions refused, the component answers noAuthority as soon as the callback is
        // set and adds no child views.
        host.allowPermissions = false;
        VelrotorCameraComponent camera = (VelrotorCameraComponent) host.create("velrotor_camera_view");
        host.call(camera, "setEventCallback", answer);
        assertEquals("noAuthority", last().getString("type"));
        assertEquals(0, camera.getHostView().getChildCount());
    }

    @Test
    public void permissionResultsReportTheFirstRefusalWithItsMessage() throws Exception {
        List<String> results = new ArrayList<>();
        shadowOf(host.app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        PermissionUtil.getInstance().requestPermissions(host.page, (pass, msg) -> results.add(pass + ":" + msg));
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Only request code 0x20 with a non-empty result array is handled; code 100 and the empty
        // array produce nothing.
        PermissionUtil.getInstance().onRequestPermissionsResult(100, asked, new int[]{-1, -1});
        PermissionUtil.getInstance().onRequestPermissionsResult(0x20, asked, new int[0]);
        assertTrue(results.isEmpty());
        // The first refused entry in array order picks the message: [0,-1] gives the RECORD_AUDIO
        // message, [-1,-1] the CAMERA one, and [0,0] passes with an empty message.
        PermissionUtil.getInstance().onRequestPermissionsResult(0x20, asked, new int[]{0, -1});
        PermissionUtil.getInstance().onRequestPermissionsResult(0x20, asked, new int[]{-1, -1});
        PermissionUtil.getInstance().onRequestPermissionsResult(0x20, asked, new int[]{0, 0});
        assertEquals(List.of("false:麦克风权限被禁止啦！", "false:相机权限被禁止啦！", "true:"), results);
    }

    @Test
    public void timeTaskHandlerRunsPostsAndCancelsOnlyItsOwn() {
        List<String> ran = new ArrayList<>();
        TimeTaskHandler mine = new TimeTaskHandler();
        TimeTaskHandler other = new TimeTaskHandler();
        Runnable now = () -> ran.add("now");
        Runnable later = () -> ran.add("later");
        // A zero delay runs on the next idle, while the 1000 ms tasks wait.
        mine.postDelayed(now, 0);
        mine.postDelayed(later, 1000);
        other.postDelayed(() -> ran.add("other"), 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("now"), ran);
        // Removing tasks from one handler leaves the other handler's pending task, so after two
        // more seconds only the other one runs.
        mine.removeCallback(later);
        mine.removeCallbacks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("now", "other"), ran);
    }
}
