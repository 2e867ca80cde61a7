/*
 * Wraps one TXLivePusher in a uni-app component so that JavaScript can run live streaming from a
 * camera or microphone. The host view is an inflated layout, and its RelativeLayout later holds
 * the preview view. JavaScript must call init before anything else. init builds a TXLivePushConfig
 * from a parameter object, settles the isAuth flag, creates the pusher, and keeps its beauty and
 * audio-effect managers. After that, startPreview, startPush and the other methods act on that
 * pusher. The set*Listener methods keep a JavaScript callback alive and forward SDK events to it
 * as {eventType, ...} objects. Other replies go through the helper methods at the bottom, with
 * either a status flag or a code and msg.
 */
package com.garviren.tencentav;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Each component instance owns at most one pusher at a time. Most fields below stay null until
 * init or the matching set*Listener call fills them. isAuth, dataModel and mLivePusher are read
 * without null checks by nearly every JavaScript method, so they all assume init has finished and
 * destroy has not run since.
 */
public class RYLivePusher extends UniComponent {

    /**
     * Root view returned to the framework as the component's host view. It is inflated once in
     * initComponentHostView and kept for the life of the component.
     */
    private View mLivePusherLayout;
    /**
     * RelativeLayout inside the host view. startPreview adds the preview view here,
     * updatePusherView repositions it, and stopPreview and destroy remove it again.
     */
    private RelativeLayout mContainer;
    /**
     * Built fresh on every init call and given to the pusher once through setConfig. Nothing in
     * this class pushes it to the pusher a second time.
     */
    private TXLivePushConfig mLivePushConfig;
    /**
     * Created only at the end of a successful init and set to null by destroy. The beauty and
     * audio-effect managers are fetched from this instance, so they belong to whichever pusher the
     * latest init created.
     */
    private TXLivePusher mLivePusher;
    /**
     * Anonymous listener built by setLivePusherListener. Its events go to
     * mLivePusherListenCallback, which is read again on every event rather than captured.
     */
    private ITXLivePushListener mLivePusherListener;
    // 权限鉴定
    private Boolean isAuth;
    // UniJSCallback
    private UniJSCallback mLivePusherListenCallback;
    // 推流渲染
    private TXCloudVideoView mPusherView;
    // 美颜
    private TXBeautyManager mBeautyManager;
    // 音效混响
    private TXAudioEffectManager mAudioEffectManager;
    // TXMusicPlayObserver
    private TXAudioEffectManager.TXMusicPlayObserver mMusicListener;
    /**
     * Kept-alive callback for music events. One field is shared by the observers of every music
     * id, so the most recent setMusicListener call decides where all music events go.
     */
    private UniJSCallback mMusicListenCallback;
    // 音量大小回调
    private TXLivePusher.ITXAudioVolumeEvaluationListener mVolumeEvaluationListener;
    /**
     * Kept-alive callback for volume notifications. Setting it to null stops forwarding even if
     * the SDK still calls the listener.
     */
    private UniJSCallback mVolumeEvaluationCallback;
    // 录制监听回调
    private TXRecordCommon.ITXVideoRecordListener mRecordListener;
    /**
     * Kept-alive callback for recording events. All three record listener methods check it before
     * building a reply.
     */
    private UniJSCallback mRecordListenCallback;
    // dataModel
    private RYLivePusherDataModel dataModel;
    /**
     * Directory taken from init's required docPath parameter. startRecord joins the caller's
     * relative path onto it, and init also hands it to the shared data model through setPath.
     */
    private String docPath;

    /**
     * Only hands the arguments to UniComponent. No view or pusher exists yet; those come from
     * initComponentHostView and init.
     */
    public RYLivePusher(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Called by the framework to get the component's view. The layout is inflated with a null
     * parent, so it is not attached here; the framework attaches the returned view itself.
     */
    @Override
    protected View initComponentHostView(Context context) {
        // 创建推流实例视图
        mLivePusherLayout = View.inflate(getContext(), R.layout.live_pusher, null);
        // The container is cached so that the preview methods can add and remove the
        // TXCloudVideoView without looking it up again.
        mContainer = mLivePusherLayout.findViewById(R.id.container);

        return mLivePusherLayout;
    }

    /**
     * Runs in a fixed order. It requests permissions, registers the licence and decides isAuth. It
     * then copies options from param into a new config, gets docPath, and only then creates the
     * pusher and applies the config. An early return on a missing licence or docPath leaves
     * mLivePusher unset. In the docPath case, isAuth and dataModel have already been assigned.
     */
    @UniJSMethod(uiThread = false)
    public void init(JSONObject param, UniJSCallback callback) {
        // The permission request is asynchronous and its boolean result is not checked here. init
        // carries on, so the user may still be answering the system dialog when the pusher is
        // created.
        checkPermission();

        // The licence object is the first required input. Without it the reply carries code 110,
        // and nothing except the permission request has happened yet.
        if (!param.containsKey("licence")) {
            this.callbackParam(callback, "licence参数为必填");
            return;
        }

        // url and key are read with getString and passed on as they are, so a missing key reaches
        // setLicence as null.
        JSONObject licence = param.getJSONObject("licence");
        String url = licence.getString("url");
        String key = licence.getString("key");

        // The licence is registered on the SDK's global instance before the pusher exists, so it
        // applies to the pusher created further down.
        this.setLicenceUrl(url, key);

        // 是否通过服务器鉴权
        Boolean isServerAuth = false;
        // getBooleanValue is only reached when the key exists; without it the flag stays false and
        // the server check is skipped.
        if (param.containsKey("isServerAuth")) {
            isServerAuth = param.getBooleanValue("isServerAuth");
        }

        // 判断是否授权
        if (isServerAuth) {
            // With server auth on, the push key becomes required. A missing key returns code 110
            // before isAuth is set, so isAuth keeps any value from an earlier init.
            if (!param.containsKey("key")) {
                this.callbackParam(callback, "启用isServerAuth时key参数为必填");
                return;
            }

            // 推流key
            String pushKey = param.getString("key");
            // 获取包名
            String appPackageName = getContext().getPackageName();
            // 发送请求，鉴定设置权限
            JSONObject auth = new JSONObject();
            // Request body sent to the auth endpoint: the caller's push key, this app's package
            // name, and the fixed module name "av".
            auth.put("pushKey", pushKey);
            auth.put("packageName", appPackageName);
            auth.put("module", "av");
            // The default endpoint path is used unless the caller sends authPath. The path is
            // handed to RYAVUtils as is.
            String authPath = "/app/av/auth";
            if (param.containsKey("authPath")) {
                authPath = param.getString("authPath");
            }
            // The result of the server check becomes isAuth. isAuth decides which config options
            // below are applied and which of the later JavaScript methods do any work.
            this.isAuth = RYAVUtils.getInstance().checkAuth(authPath, auth);
        } else {
            // Without server auth, every option below guarded by isAuth is ignored, and every
            // auth-gated JavaScript method replies with code 110 until init runs again with auth.
            this.isAuth = false;
        }
        // 赋值
        this.dataModel = RYLivePusherDataModel.getInstance();

        // 配置直播推流参数
        this.mLivePushConfig = new TXLivePushConfig();
        // 手机预览与HOME键相对位置
        if (param.containsKey("homeOrientation")) {
            // The JavaScript value is translated by the data model before it reaches the config.
            // Every hy* call below follows the same pattern, so the meaning of each JavaScript
            // number is defined by the data model's mapping.
            int homeOrientation = param.getIntValue("homeOrientation");
            int jsHomeOrientation = this.dataModel.hyHomeOrientation(homeOrientation);
            mLivePushConfig.setHomeOrientation(jsHomeOrientation);
        }
        // 是否开启手动对焦功能
        if (isAuth && param.containsKey("touchFocus")) {
            // Applied only for authorised instances. The value goes through unchanged, either true
            // or false.
            Boolean touchFocus = param.getBooleanValue("touchFocus");
            mLivePushConfig.setTouchFocus(touchFocus);
        }
        // 是否开启自动调节焦距功能
        if (isAuth && param.containsKey("enableZoom")) {
            Boolean enableZoom = param.getBooleanValue("enableZoom");
            // Only true is passed on. Sending false leaves the config's own setting untouched.
            if (enableZoom) {
                mLivePushConfig.setEnableZoom(enableZoom);
            }
        }
        // 设置水印
        if (param.containsKey("watermark")) {
            // Watermark settings are applied without the auth check. If "img" is missing, image
            // stays null. A path that BitmapFactory cannot decode also gives null.
            JSONObject watermark = param.getJSONObject("watermark");
            Bitmap image = null;
            if (watermark.containsKey("img")) {
                String img = watermark.getString("img");
                image = BitmapFactory.decodeFile(img);
            }
            // getIntValue returns 0 for a missing key, so a watermark without x or y is placed at
            // 0 on that axis.
            int x = watermark.getIntValue("x");
            int y = watermark.getIntValue("y");
            // When "w" is present, the four-argument overload is used with that width. Otherwise
            // the three-argument overload is used.
            if (watermark.containsKey("w")) {
                int w = watermark.getIntValue("w");
                mLivePushConfig.setWatermark(image, x, y, w);
            } else {
                mLivePushConfig.setWatermark(image, x, y);
            }
        }
        // 本地预览镜像类型
        if (isAuth && param.containsKey("mirrorType")) {
            int mirrorType = param.getIntValue("mirrorType");
            int jsMirrorType = this.dataModel.hyMirrorType(mirrorType);
            mLivePushConfig.setLocalVideoMirrorType(jsMirrorType);
        }
        // 暂停推流时的持续时间与帧率
        if (param.containsKey("pauseTime") && param.containsKey("pauseFps")) {
            int pauseTime = param.getIntValue("pauseTime");
            int pauseFps = param.getIntValue("pauseFps");
            mLivePushConfig.setPauseImg(pauseTime, pauseFps);
        }
        // 暂停推流时显示的图片
        if (param.containsKey("pauseImg")) {
            // The pause image is decoded from a file path. A path that cannot be decoded gives a
            // null bitmap, which is still handed to setPauseImg.
            String pauseImg = param.getString("pauseImg");
            Bitmap image = BitmapFactory.decodeFile(pauseImg);
            mLivePushConfig.setPauseImg(image);
        }

        // 暂停推流时的处理方式
        if (param.containsKey("pauseFlag")) {
            // The pause flag is mapped through the data model. Like the other pause settings, it
            // is not gated by isAuth.
            int pauseFlag = param.getIntValue("pauseFlag");
            int jsPauseFlag = this.dataModel.hyPauseFlag(pauseFlag);
            mLivePushConfig.setPauseFlag(jsPauseFlag);
        }

        // 视频分辨率
        if (isAuth && param.containsKey("videoResolution")) {
            // The resolution is an index that the data model maps to the SDK's resolution
            // constant.
            int videoResolution = param.getIntValue("videoResolution");
            int jsVideoResolution = this.dataModel.hyVideoResolution(videoResolution);
            mLivePushConfig.setVideoResolution(jsVideoResolution);
        }

        // 视频帧率，每秒视频帧数
        if (isAuth && param.containsKey("videoFps")) {
            // The frame rate is passed through as given, with no mapping or range check.
            int videoFps = param.getIntValue("videoFps");
            mLivePushConfig.setVideoFPS(videoFps);
        }
        // GOP设置，关键帧间隔
        if (isAuth && param.containsKey("videoEncodeGop")) {
            // The GOP value is passed through as given, for authorised instances only.
            int videoEncodeGop = param.getIntValue("videoEncodeGop");
            mLivePushConfig.setVideoEncodeGop(videoEncodeGop);
        }

        // 视频码率
        if (isAuth && param.containsKey("videoBitratePIN")) {
            int videoBitratePIN = param.getIntValue("videoBitratePIN");

            // A value of exactly 12000 is not passed on, so the config keeps the value it already
            // held. Any other integer, including 0, is set.
            if (videoBitratePIN != 12000) {
                this.mLivePushConfig.setVideoBitrate(videoBitratePIN);
            }
        }
        // 是否开启自动降码率
        if (param.containsKey("enableAutoBitrate")) {
            boolean enableAutoBitrate = param.getBooleanValue("enableAutoBitrate");
            // Only false reaches the config. Sending true leaves the config's current setting in
            // place.
            if (!enableAutoBitrate) {
                this.mLivePushConfig.setAutoAdjustBitrate(enableAutoBitrate);
            }
        }
        // 设置降码率策略
        if (isAuth && param.containsKey("autoAdjustStrategy")) {
            int autoAdjustStrategy = param.getIntValue("autoAdjustStrategy");
            // The strategy is mapped through the data model and applies only to authorised
            // instances.
            int jsAutoAdjustStrategy = this.dataModel.hyAutoAdjustBitrateStrategy(autoAdjustStrategy);
            this.mLivePushConfig.setAutoAdjustStrategy(jsAutoAdjustStrategy);
        }
        // 设置最高画面码率
        if (isAuth && param.containsKey("videoBitrateMax")) {
            int videoBitrateMax = param.getIntValue("videoBitrateMax");
            // A maximum of exactly 1000 is skipped; any other value is set as the config's maximum
            // video bitrate.
            if (videoBitrateMax != 1000) {
                this.mLivePushConfig.setMaxVideoBitrate(videoBitrateMax);
            }
        }
        // 设置最低画面码率
        if (isAuth && param.containsKey("videoBitrateMin")) {
            int videoBitrateMin = param.getIntValue("videoBitrateMin");
            // A minimum of exactly 400 is skipped; any other value is set. Nothing here checks
            // that the minimum stays below the maximum.
            if (videoBitrateMin != 400) {
                this.mLivePushConfig.setMinVideoBitrate(videoBitrateMin);
            }
        }

        // 音频采样率
        if (isAuth && param.containsKey("audioSampleRate")) {
            int audioSampleRate = param.getIntValue("audioSampleRate");
            // The sample rate arrives as a JavaScript value and is mapped to the SDK's value by
            // the data model.
            int jsAudioSampleRate = this.dataModel.hyAudioSampleRate(audioSampleRate);
            mLivePushConfig.setAudioSampleRate(jsAudioSampleRate);
        }
        // 音频通道数
        if (isAuth && param.containsKey("audioChannels")) {
            int audioChannels = param.getIntValue("audioChannels");
            // A channel count of exactly 1 is skipped; any other count is set as given.
            if (audioChannels != 1) {
                this.mLivePushConfig.setAudioChannels(audioChannels);
            }
        }

        // 声音耳返
        if (param.containsKey("enableAudioPreview")) {
            // Ear monitoring is set from either value and needs no auth. The later
            // enableVoiceEarMonitor call acts on the audio-effect manager instead of this config.
            Boolean enableAudioPreview = param.getBooleanValue("enableAudioPreview");
            mLivePushConfig.enableAudioEarMonitoring(enableAudioPreview);
        }
        // 是否开启纯音频推流，不进行视频采集和编码
        if (param.containsKey("enablePureAudioPush")) {
            Boolean enablePureAudioPush = param.getBooleanValue("enablePureAudioPush");
            // Only true is passed on. Sending false leaves the config's own audio-only setting in
            // place.
            if (enablePureAudioPush) {
                this.mLivePushConfig.enablePureAudioPush(enablePureAudioPush);
            }
        }
        // 开启旋转画面适应
        if (isAuth && param.containsKey("enableScreenCaptureAutoRotate")) {
            // Set with either value, for authorised instances only.
            boolean enableScreenCaptureAutoRotate = param.getBooleanValue("enableScreenCaptureAutoRotate");
            this.mLivePushConfig.enableScreenCaptureAutoRotate(enableScreenCaptureAutoRotate);
        }
        // 是否启用高分辨率采集模式
        if (isAuth && param.containsKey("enableHighResolutionCaptureMode")) {
            boolean enableHighResolutionCaptureMode = param.getBooleanValue("enableHighResolutionCaptureMode");
            // Only false is passed on, so this option can only switch high-resolution capture off.
            if (!enableHighResolutionCaptureMode) {
                this.mLivePushConfig.enableHighResolutionCaptureMode(enableHighResolutionCaptureMode);
            }
        }
        // 视频编码 X镜像
        if (isAuth && param.containsKey("setVideoEncoderXMirror")) {
            // The parameter key begins with "set", unlike the other keys, and the boolean is
            // applied as it is.
            boolean videoEncoderXMirror = param.getBooleanValue("setVideoEncoderXMirror");
            this.mLivePushConfig.setVideoEncoderXMirror(videoEncoderXMirror);
        }
        // 推流失败重试次数
        if (isAuth && param.containsKey("connRetryCount")) {
            // The retry count and the interval below are passed through without mapping, for
            // authorised instances only.
            int connRetryCount = param.getIntValue("connRetryCount");
            this.mLivePushConfig.setConnectRetryCount(connRetryCount);
        }
        // 推流失败重试时间间隔
        if (isAuth && param.containsKey("connRetryInterval")) {
            int connRetryInterval = param.getIntValue("connRetryInterval");
            this.mLivePushConfig.setConnectRetryInterval(connRetryInterval);
        }
        // 设置自定义采集模式
        if (isAuth && param.containsKey("customMode")) {
            // The custom capture mode is mapped through the data model before being set.
            int customMode = param.getIntValue("customMode");
            int jsCustomMode = this.dataModel.hyCustomMode(customMode);
            this.mLivePushConfig.setCustomModeType(jsCustomMode);
        }

        // 设置回声消除功能
        if (isAuth && param.containsKey("enableAEC")) {
            Boolean enableAEC = param.getBooleanValue("enableAEC");
            // Echo cancellation is only switched on here; sending false leaves the config as it
            // was. Noise suppression and gain control below follow the same rule.
            if (enableAEC) {
                this.mLivePushConfig.enableAEC(enableAEC);
            }
        }
        // 设置自动噪声抑制功能
        if (isAuth && param.containsKey("enableANS")) {
            Boolean enableANS = param.getBooleanValue("enableANS");
            if (enableANS) {
                this.mLivePushConfig.enableANS(enableANS);
            }
        }
        // 设置自动增益功能，用于调节音量到合适的大小
        if (isAuth && param.containsKey("enableAGC")) {
            Boolean enableAGC = param.getBooleanValue("enableAGC");
            if (enableAGC) {
                this.mLivePushConfig.enableAGC(enableAGC);
            }
        }
        // 设置音量类型
        if (isAuth && param.containsKey("volumeType")) {
            // The volume type is mapped through the data model. It is the last audio option taken
            // from param.
            int volumeType = param.getIntValue("volumeType");
            int jsVolumeType = this.dataModel.hyAudioVolumeType(volumeType);
            this.mLivePushConfig.setVolumeType(jsVolumeType);

        }
        // 硬件编码加速：开启时传0，关闭时传1
        if (isAuth && param.containsKey("enableHWAcceleration")) {
            Boolean enableHWAcceleration = param.getBooleanValue("enableHWAcceleration");
            // After the boolean becomes 0 or 1, that integer is also mapped through the data model
            // before it reaches the config. For example, true gives 0, then hyEncodeOpt(0).
            int encodeOpt = enableHWAcceleration ? 0 : 1;
            int jsEncodeOpt = this.dataModel.hyEncodeOpt(encodeOpt);
            this.mLivePushConfig.setHardwareAcceleration(jsEncodeOpt);
        }
        // 是否使用 Main Profile 硬编码
        if (isAuth && param.containsKey("enableVideoHardEncoderMainProfile")) {
            Boolean enableVideoHardEncoderMainProfile = param.getBooleanValue("enableVideoHardEncoderMainProfile");
            // Only false is passed on, so this option can only switch Main Profile hardware
            // encoding off.
            if (!enableVideoHardEncoderMainProfile) {
                this.mLivePushConfig.enableVideoHardEncoderMainProfile(enableVideoHardEncoderMainProfile);
            }
        }
        // 自定义流参数
        if (isAuth && param.containsKey("metaData")) {
            // The JSONObject is written out as JSON text and parsed back with a TypeReference,
            // giving a map typed as String to String. The anonymous TypeReference subclass keeps
            // the generic type for fastjson at runtime.
            JSONObject metaData = param.getJSONObject("metaData");
            HashMap metaDataMap = JSONObject.parseObject(metaData.toJSONString(), new TypeReference<HashMap<String, String>>() {
            });
            mLivePushConfig.setMetaData(metaDataMap);
        }

        // 记录docPath
        if (param.containsKey("docPath")) {
            // docPath is checked last among the inputs, after the whole config has been built. A
            // missing docPath therefore discards that config and replies with code 110 before any
            // pusher exists.
            this.docPath = param.getString("docPath");
        } else {
            this.callbackParam(callback, "docPath参数为必填, 且值必须为plus.io.convertLocalFileSystemURL('_doc')");
            return;
        }
        // The path goes to the object returned by getInstance, which is the same object already
        // held in dataModel.
        RYLivePusherDataModel.getInstance().setPath(docPath);

        // 配置直播推流实例
        this.mLivePusher = new TXLivePusher(getContext());
        this.mLivePusher.setConfig(this.mLivePushConfig);
        // Both managers come from this particular pusher. The beauty, ear-monitor, reverb, voice
        // and music methods all use them and need this line to have run.
        this.mBeautyManager = this.mLivePusher.getBeautyManager();
        this.mAudioEffectManager = this.mLivePusher.getAudioEffectManager();

        // The success reply is sent only after the pusher, its config and both managers are in
        // place.
        this.callbackSucc(callback);
    }

    /**
     * 设置推流监听器
     */
    @UniJSMethod(uiThread = false)
    public void setLivePusherListener(JSONObject param, UniJSCallback callback) {
        this.mLivePusherListenCallback = callback;
        // 初始化监听
        this.mLivePusherListener =
                new ITXLivePushListener() {
                    // Copies every Bundle entry into jsData and picks an eventType name from the
                    // event code. It then sends {eventType, param} to the callback stored in the
                    // field at that moment. Codes not listed in the switch are not forwarded.
                    @Override
                    public void onPushEvent(int event, Bundle param) {
                        // 默认数据格式
                        JSONObject jsEventParam = new JSONObject();

                        JSONObject jsData = new JSONObject();
                        // Each value is put in as the Object returned by Bundle.get, with no
                        // conversion. Its JSON form is whatever fastjson makes of that object.
                        for (String key : param.keySet()) {
                            jsData.put(key, param.get(key));
                        }

                        // Every case repeats the same three steps, with a different eventType
                        // string. Adding a new event means adding a case with its own null check.
                        switch (event) {
                            // 直播推流连接成功
                            case 1001:
                                // The callback is read at event time. After
                                // removeLivePusherListener sets it to null, this return drops the
                                // event instead of throwing.
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onConnectSuccEvt");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;
                            // 直播推流开始
                            case 1002:
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onPushBeginEvt");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;
                            // 打开摄像头成功
                            case TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC:
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onOpenCameraSuccEvt");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;
                            // 网络状况不佳：上行带宽太小，上传数据受阻
                            case 1101:
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onNetBusyWarn");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;
                            // 硬件编码加速失败
                            case 1103:
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onHWAccelerationWarn");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;
                            // 推流连接断开
                            case -1307:
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onNetDisconnectErr");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;
                            // 解析推流domain失败
                            case 3001:
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onDNSFailWarn");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;
                            // 连接推流服务器失败
                            case 3002:
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onServeConnFailWarn");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;
                            // 与服务器握手失败
                            case 3003:
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onShakeFailWarn");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;
                            // 与服务器连接断开
                            case 3004:
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onServerDisconnectWarn");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;
                            // 打开麦克风失败
                            case -1302:
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onOpenMicFailErr");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;
                            // 打开摄像头失败
                            case -1301:
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onOpenCameraFailErr");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;
                            // 视频编码失败
                            case -1303:
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onVideoEncodeFailErr");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;
                            // 音频编码失败
                            case -1304:
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onAudioEncodeFailErr");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;
                            // 不支持的视频分辨率
                            case -1305:
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onUnSupportedResolutionErr");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;
                            // 不支持的音频采样率
                            case -1306:
                                if (mLivePusherListenCallback == null) {
                                    return;
                                }
                                jsEventParam.put("eventType", "onUnSupportedSamplerateErr");
                                jsEventParam.put("param", jsData);
                                mLivePusherListenCallback.invokeAndKeepAlive(jsEventParam);
                                break;

                            // Any other code, success or error, is dropped without a reply.
                            default:
                                break;
                        }

                    }

                    // Network status updates are received but not forwarded to JavaScript.
                    @Override
                    public void onNetStatus(Bundle bundle) {
                    }
                };
        // setPushListener replaces any listener set earlier on this pusher.
        this.mLivePusher.setPushListener(this.mLivePusherListener);

        JSONObject resultParam = new JSONObject();
        resultParam.put("status", true);
        // The first message on the kept-alive callback is {status: true}. JavaScript can tell it
        // apart from events because it has no eventType.
        this.mLivePusherListenCallback.invokeAndKeepAlive(resultParam);
    }

    @UniJSMethod(uiThread = false)
    public void removeLivePusherListener(JSONObject param, UniJSCallback callback) {
        if (this.mLivePusherListenCallback != null) {
            this.mLivePusherListenCallback = null;
        }
        this.mLivePusher.setPushListener(null);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = true)
    public void destroy(JSONObject param, UniJSCallback callback) {
        // Stops pushing and the preview, detaches the listeners, then drops the reference.
        // Afterwards any method that uses mLivePusher needs init to run again.
        if (this.mLivePusher != null) {
            this.mLivePusher.stopPusher();
            this.mLivePusher.stopCameraPreview(true);
            this.mLivePusher.setPushListener(null);
            this.mLivePusher.setAudioVolumeEvaluationListener(null);
            this.mLivePusher.setVideoRecordListener(null);
            this.mLivePusher = null;
        }
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The preview view is removed and forgotten, so a later startPreview after a new init
        // creates a fresh one.
        this.mContainer.removeView(this.mPusherView);
        this.mPusherView = null;

        this.callbackSucc(callback);
    }

    /**
     * Needs init first, because mLivePusher is used without a check. A missing rect is reported
     * through callbackFail with code 911, not 110. For example, a rect of {x:0, y:100, w:360,
     * h:640} at 480 dpi gives a 1080×1920 px view with a 300 px top margin.
     */
    @UniJSMethod(uiThread = true)
    public void startPreview(JSONObject param, UniJSCallback callback) {
        // 视图数据
        if (!param.containsKey("rect")) {
            this.callbackFail(callback, "rect参数为必填");
            return;
        }
        JSONObject rect = param.getJSONObject("rect");
        // Every rect value goes through dipToPix before it is used as a layout size or margin.
        int x = this.dipToPix(rect.getIntValue("x"));
        int y = this.dipToPix(rect.getIntValue("y"));
        int w = this.dipToPix(rect.getIntValue("w"));
        int h = this.dipToPix(rect.getIntValue("h"));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        // Only the left and top margins are set, so the view is placed by offset from the
        // container's top-left corner. w and h are used as the fixed size.
        layoutParams.setMargins(x, y, 0, 0);

        // A new TXCloudVideoView is created on every call and added to the container with the
        // computed size and position.
        this.mPusherView = new TXCloudVideoView(getContext());
        this.mContainer.addView(this.mPusherView, layoutParams);

        Activity activity = (Activity)getContext();
        // The component's context is cast to Activity, so the component must live in an Activity.
        // The flag keeps the screen on while the preview runs.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The camera preview starts rendering into the view just added. The view must already be
        // in the container for this call.
        this.mLivePusher.startCameraPreview(this.mPusherView);

        this.callbackSucc(callback);
    }

    // 更新推流视图
    @UniJSMethod(uiThread = true)
    public void updatePusherView(JSONObject param, UniJSCallback callback) {
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // 视图数据
        if (param.containsKey("rect")) {
            JSONObject rect = param.getJSONObject("rect");
            int x = this.dipToPix(rect.getIntValue("x"));
            int y = this.dipToPix(rect.getIntValue("y"));
            int w = this.dipToPix(rect.getIntValue("w"));
            int h = this.dipToPix(rect.getIntValue("h"));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
            layoutParams.setMargins(x, y, 0, 0);

            // The new LayoutParams replace the old ones completely, so all four rect values need
            // to be sent again, not only the changed ones.
            this.mPusherView.setLayoutParams(layoutParams);
        }

        Boolean bringToFront = false;

        if (bringToFront) {
            this.mPusherView.bringToFront();
            this.mContainer.requestLayout();
            this.mContainer.invalidate();
        }


        this.callbackSucc(callback);
    }

    /**
     * An rtmpUrl from JavaScript is used directly, with or without auth. Without one, an
     * authorised instance asks the server for a URL. An unauthorised one gets code 110. The
     * pusher's integer result decides the reply.
     */
    @UniJSMethod(uiThread = false)
    public void startPush(JSONObject param, UniJSCallback callback) {
        String url;
        if (param.containsKey("rtmpUrl")) {
            url = param.getString("rtmpUrl");
        } else {
            if (!this.isAuth) {
                this.callbackParam(callback, "rtmpUrl参数为必填");
                return;
            }

            // 请求推流地址的参数
            JSONObject sendData = new JSONObject();
            // streamName and time are added to the request only if the caller sent them.
            if (param.containsKey("streamName")) {
                String streamName = param.getString("streamName");
                sendData.put("streamName", streamName);
            }
            if (param.containsKey("time")) {
                int time = param.getIntValue("time");
                sendData.put("time", time);
            }

            // 向服务器获取推流地址
            String getPushUrlPath = "/app/av/getpushurl";
            // The fixed path is sent together with the optional fields. The returned string
            // becomes the push URL.
            url = RYAVUtils.getInstance().getPushUrlWithParam(getPushUrlPath, sendData);

        }
        // Whitespace around the URL is trimmed before it is used. A 0 result means success. Any
        // other result is returned to JavaScript as the failure code with a fixed message.
        int result = this.mLivePusher.startPusher(url.trim());
        if (result == 0) {
            this.callbackSucc(callback);
        } else {
            this.callbackFail(callback, result, "启动失败");
        }
    }

    /**
     * Thin wrappers around the pusher with no auth check. Each one needs init to have run, and
     * each always replies with success.
     */
    @UniJSMethod(uiThread = false)
    public void pausePush(JSONObject param, UniJSCallback callback) {
        this.mLivePusher.pausePusher();

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void resumePush(JSONObject param, UniJSCallback callback) {
        this.mLivePusher.resumePusher();

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void stopPush(JSONObject param, UniJSCallback callback) {
        this.mLivePusher.stopPusher();

        this.callbackSucc(callback);
    }

    /**
     * isClear defaults to true and is passed straight to stopCameraPreview. The screen flag is
     * cleared and the view removed, as in destroy, but the pusher itself is kept.
     */
    @UniJSMethod(uiThread = true)
    public void stopPreview(JSONObject param, UniJSCallback callback) {
        Boolean isClear = true;
        if (param.containsKey("isClear")) {
            isClear = param.getBooleanValue("isClear");
        }

        Activity activity = (Activity)getContext();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mLivePusher.stopCameraPreview(isClear);
        this.mContainer.removeView(this.mPusherView);
        this.mPusherView = null;

        this.callbackSucc(callback);
    }

    /**
     * Replies {status: true, isPushing}. The status here is fixed; only isPushing reflects the
     * pusher.
     */
    @UniJSMethod(uiThread = false)
    public void isPushing(JSONObject param, UniJSCallback callback) {
        Boolean result = this.mLivePusher.isPushing();

        JSONObject resultParam = new JSONObject();
        resultParam.put("status", true);
        resultParam.put("isPushing", result);
        callback.invoke(resultParam);
    }

    @UniJSMethod(uiThread = false)
    public void setVideoQuality(JSONObject param, UniJSCallback callback) {
        // quality is required and is mapped through the data model. A missing adjustBitrate reads
        // as false. The third argument to setVideoQuality is always false.
        if (!param.containsKey("quality")) {
            this.callbackParam(callback, "quality参数为必填");
            return;
        }

        boolean isAdjust = param.getBooleanValue("adjustBitrate");
        int videoQuality = param.getIntValue("quality");
        int jsVideoQuality = this.dataModel.hyVideoQuality(videoQuality);
        this.mLivePusher.setVideoQuality(jsVideoQuality, isAdjust, false);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void switchCamera(JSONObject param, UniJSCallback callback) {
        // Not gated by isAuth. The reply is sent right after the call, with no result from the
        // pusher.
        this.mLivePusher.switchCamera();

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setMirror(JSONObject param, UniJSCallback callback) {
        // A missing isMirror reads as false, so a call with no parameter turns mirroring off.
        Boolean isMirror = false;
        if (param.containsKey("isMirror")) {
            isMirror = param.getBooleanValue("isMirror");
        }

        this.mLivePusher.setMirror(isMirror);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setRenderRotation(JSONObject param, UniJSCallback callback) {
        if (!param.containsKey("rotation")) {
            this.callbackParam(callback, "rotation参数为必填");
            return;
        }

        // The rotation is mapped through the data model; a missing rotation is rejected with code
        // 110 first.
        int rotation = param.getIntValue("rotation");
        int jsRotation = this.dataModel.hyRenderRotation(rotation);
        this.mLivePusher.setRenderRotation(jsRotation);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void toggleTorch(JSONObject param, UniJSCallback callback) {
        // A missing enable key reads as false, so the torch is turned off.
        boolean enable = param.getBooleanValue("enable");
        this.mLivePusher.turnOnFlashLight(enable);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void getMaxZoom(JSONObject param, UniJSCallback callback) {
        // Replies {status: true, maxZoom}, using whatever value the pusher reports.
        int maxZoom = this.mLivePusher.getMaxZoom();

        JSONObject resultParam = new JSONObject();
        resultParam.put("status", true);
        resultParam.put("maxZoom", maxZoom);
        callback.invoke(resultParam);

    }

    @UniJSMethod(uiThread = false)
    public void setZoom(JSONObject param, UniJSCallback callback) {
        if (!param.containsKey("value")) {
            this.callbackParam(callback, "value参数为必填");
            return;
        }

        int value = param.getIntValue("value");
        // The reply's status is the boolean the pusher returns. A rejected zoom value therefore
        // shows up as status false, not as a code.
        boolean result = this.mLivePusher.setZoom(value);

        this.callbackSucc(callback, result);
    }

    @UniJSMethod(uiThread = false)
    public void setFocusPosition(JSONObject param, UniJSCallback callback) {
        if (!param.containsKey("x") || !param.containsKey("y")) {
            this.callbackParam(callback, "x和y参数为必填");
            return;
        }
        // Both coordinates are read as doubles and narrowed to float for the SDK.
        float x = (float)param.getDoubleValue("x");
        float y = (float)param.getDoubleValue("y");

        this.mLivePusher.setFocusPosition(x, y);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setExposureCompensation(JSONObject param, UniJSCallback callback) {
        if (!param.containsKey("value")) {
            this.callbackParam(callback, "value参数为必填");
            return;
        }
        // The value is read directly as a float and passed on without a range check.
        float value = param.getFloatValue("value");
        this.mLivePusher.setExposureCompensation(value);

        this.callbackSucc(callback);
    }

    // 设置美颜风格
    @UniJSMethod(uiThread = false)
    public void setBeautyStyle(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            // Every auth-gated method starts with this same check and the same code 110 message,
            // before looking at its parameters.
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("mode")) {
            this.callbackParam(callback, "mode参数为必填");
            return;
        }
        int mode = param.getIntValue("mode");
        // The style is mapped through the data model and applied to the beauty manager that init
        // fetched.
        int jsMode = this.dataModel.hyBeautyStyle(mode);
        this.mBeautyManager.setBeautyStyle(jsMode);

        this.callbackSucc(callback);
    }

    // 设置美颜级别
    @UniJSMethod(uiThread = false)
    public void setBeautyLevel(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("level")) {
            this.callbackParam(callback, "level参数为必填");
            return;
        }
        int level = param.getIntValue("level");
        // The level is passed to the beauty manager as given, without mapping. The whiteness and
        // ruddy methods below do the same.
        this.mBeautyManager.setBeautyLevel(level);

        this.callbackSucc(callback);
    }

    // 设置美白级别
    @UniJSMethod(uiThread = false)
    public void setWhitenessLevel(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("level")) {
            this.callbackParam(callback, "level参数为必填");
            return;
        }
        int level = param.getIntValue("level");
        this.mBeautyManager.setWhitenessLevel(level);

        this.callbackSucc(callback);
    }

    // 设置红润级别
    @UniJSMethod(uiThread = false)
    public void setRuddyLevel(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("level")) {
            this.callbackParam(callback, "level参数为必填");
            return;
        }
        int level = param.getIntValue("level");
        this.mBeautyManager.setRuddyLevel(level);

        this.callbackSucc(callback);
    }

    // 开启锐化
    @UniJSMethod(uiThread = false)
    public void enableSharpnessEnhancement(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        // A missing enable key leaves sharpening switched off.
        Boolean enable = false;
        if (param.containsKey("enable")) {
            enable = param.getBooleanValue("enable");
        }
        this.mBeautyManager.enableSharpnessEnhancement(enable);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setFilter(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("img")) {
            this.callbackParam(callback, "img参数为必填");
            return;
        }
        String img = param.getString("img");
        // A path that cannot be decoded gives a null bitmap, which is still passed to setFilter.
        // The reply is success either way.
        Bitmap bitmap = BitmapFactory.decodeFile(img);
        this.mBeautyManager.setFilter(bitmap);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setFilterStrength(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("strength")) {
            this.callbackParam(callback, "strength参数为必填");
            return;
        }
        // The strength is read as a double and narrowed to float.
        float strength = (float)param.getDoubleValue("strength");
        this.mBeautyManager.setFilterStrength(strength);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setMute(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        // A missing isMute key unmutes, because the default is false.
        Boolean isMute = false;
        if (param.containsKey("isMute")) {
            isMute = param.getBooleanValue("isMute");
        }
        this.mLivePusher.setMute(isMute);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void enableVoiceEarMonitor(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        // This toggles ear monitoring on the audio-effect manager at runtime, separate from the
        // config option set in init.
        Boolean enable = false;
        if (param.containsKey("enable")) {
            enable = param.getBooleanValue("enable");
        }
        this.mAudioEffectManager.enableVoiceEarMonitor(enable);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setVoiceEarMonitorVolume(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("volume")) {
            this.callbackParam(callback, "volume参数为必填");
            return;
        }
        int volume = param.getIntValue("volume");
        // The volume is passed through as given; no range is checked here.
        this.mAudioEffectManager.setVoiceEarMonitorVolume(volume);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setVoiceReverbType(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("mode")) {
            this.callbackParam(callback, "mode参数为必填");
            return;
        }
        int mode = param.getIntValue("mode");
        // The mode is mapped to the SDK's reverb enum by the data model. setVoiceChangerType below
        // does the same with the voice-changer enum.
        TXAudioEffectManager.TXVoiceReverbType dataModelType = this.dataModel.hyVoiceReverbType(mode);
        this.mAudioEffectManager.setVoiceReverbType(dataModelType);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setVoiceChangerType(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("mode")) {
            this.callbackParam(callback, "mode参数为必填");
            return;
        }
        int mode = param.getIntValue("mode");
        TXAudioEffectManager.TXVoiceChangerType dataModelType = this.dataModel.hyVoiceChangeType(mode);
        this.mAudioEffectManager.setVoiceChangerType(dataModelType);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setVoiceCaptureVolume(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("volume")) {
            this.callbackParam(callback, "volume参数为必填");
            return;
        }
        int volume = param.getIntValue("volume");
        // The capture volume goes to the audio-effect manager unchanged.
        this.mAudioEffectManager.setVoiceCaptureVolume(volume);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setMusicListener(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("id")) {
            this.callbackParam(callback, "id参数为必填");
            return;
        }
        // 记录回调
        this.mMusicListenCallback = callback;
        // 获取参数
        final int id = param.getIntValue("id");

        // 回调中返回的是注册时传入的id
        this.mMusicListener =
                new TXAudioEffectManager.TXMusicPlayObserver() {
                    // Sends {eventType:"onStart", id, errCode}. The id is the one captured when
                    // the observer was built, not musicId.
                    @Override
                    public void onStart(int musicId, int errCode) {
                        if (mMusicListenCallback == null) {
                            return;
                        }
                        JSONObject resultParam = new JSONObject();
                        resultParam.put("eventType", "onStart");
                        resultParam.put("id", id);
                        resultParam.put("errCode", errCode);
                        mMusicListenCallback.invokeAndKeepAlive(resultParam);
                    }

                    @Override
                    public void onPlayProgress(int musicId, long curPtsMS, long durationMS) {
                        if (mMusicListenCallback == null) {
                            return;
                        }
                        JSONObject resultParam = new JSONObject();
                        resultParam.put("eventType", "onProgress");
                        resultParam.put("id", id);
                        resultParam.put("progressMs", curPtsMS);
                        resultParam.put("durationMs", durationMS);
                        mMusicListenCallback.invokeAndKeepAlive(resultParam);
                    }

                    @Override
                    public void onComplete(int musicId, int errCode) {
                        if (mMusicListenCallback == null) {
                            return;
                        }
                        JSONObject resultParam = new JSONObject();
                        resultParam.put("eventType", "onComplete");
                        resultParam.put("id", id);
                        resultParam.put("errCode", errCode);
                        mMusicListenCallback.invokeAndKeepAlive(resultParam);
                    }
                };
        // The observer is registered for this id only. Other ids keep whatever observer they had.
        this.mAudioEffectManager.setMusicObserver(id, this.mMusicListener);

        JSONObject resultParam = new JSONObject();
        resultParam.put("status", true);
        // As with the other listeners, the first message on the kept-alive callback is {status:
        // true}, before any music event.
        this.mMusicListenCallback.invokeAndKeepAlive(resultParam);
    }

    @UniJSMethod(uiThread = false)
    public void removeMusicListener(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("id")) {
            this.callbackParam(callback, "id参数为必填");
            return;
        }
        int id = param.getIntValue("id");
        if (this.mMusicListenCallback != null) {
            this.mMusicListenCallback = null;
        }
        // Passing null as the observer detaches it for this id.
        this.mAudioEffectManager.setMusicObserver(id, null);
        this.mMusicListener = null;

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void startPlayMusic(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("id") || !param.containsKey("path")) {
            this.callbackParam(callback, "id和path参数为必填");
            return;
        }
        int id = param.getIntValue("id");
        String path = param.getString("path");

        TXAudioEffectManager.AudioMusicParam musicParam = new TXAudioEffectManager.AudioMusicParam(id, path);
        // publish defaults to true when the key is missing, while a missing isShortFile reads as
        // false.
        if (param.containsKey("publish")) {
            musicParam.publish = param.getBooleanValue("publish");
        } else {
            musicParam.publish = true;
        }
        musicParam.isShortFile = param.getBooleanValue("isShortFile");
        // loopCount and the start and end times are set only when sent; otherwise AudioMusicParam
        // keeps its own defaults.
        if (param.containsKey("loopCount")) {
            musicParam.loopCount = param.getIntValue("loopCount");
        }
        if (param.containsKey("startTimeMS")) {
            musicParam.startTimeMS = param.getLongValue("startTimeMS");
        }
        if (param.containsKey("endTimeMS")) {
            musicParam.endTimeMS = param.getLongValue("endTimeMS");
        }

        // The reply's status is the boolean returned by startPlayMusic, so a refused start shows
        // status false.
        boolean result = this.mAudioEffectManager.startPlayMusic(musicParam);

        this.callbackSucc(callback, result);
    }

    @UniJSMethod(uiThread = false)
    public void stopPlayMusic(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("id")) {
            this.callbackParam(callback, "id参数为必填");
            return;
        }
        int id = param.getIntValue("id");

        // Stop, pause and resume all act only on the given id and reply success without any result
        // from the manager.
        this.mAudioEffectManager.stopPlayMusic(id);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void pausePlayMusic(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("id")) {
            this.callbackParam(callback, "id参数为必填");
            return;
        }
        int id = param.getIntValue("id");

        this.mAudioEffectManager.pausePlayMusic(id);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void resumePlayMusic(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("id")) {
            this.callbackParam(callback, "id参数为必填");
            return;
        }
        int id = param.getIntValue("id");

        this.mAudioEffectManager.resumePlayMusic(id);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setMusicPublishVolume(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("id") || !param.containsKey("volume")) {
            this.callbackParam(callback, "id和volume参数为必填");
            return;
        }
        int id = param.getIntValue("id");
        int volume = param.getIntValue("volume");

        // The publish volume changes this id's level in the pushed stream. The playout volume
        // below is the other per-id setting; setAllMusicVolume takes no id.
        this.mAudioEffectManager.setMusicPublishVolume(id, volume);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setMusicPlayoutVolume(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("id") || !param.containsKey("volume")) {
            this.callbackParam(callback, "id和volume参数为必填");
            return;
        }
        int id = param.getIntValue("id");
        int volume = param.getIntValue("volume");

        this.mAudioEffectManager.setMusicPlayoutVolume(id, volume);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setAllMusicVolume(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("volume")) {
            this.callbackParam(callback, "volume参数为必填");
            return;
        }
        int volume = param.getIntValue("volume");

        this.mAudioEffectManager.setAllMusicVolume(volume);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setMusicSpeedRate(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("id") || !param.containsKey("speedRate")) {
            this.callbackParam(callback, "id和speedRate参数为必填");
            return;
        }
        int id = param.getIntValue("id");
        // The rate is read as a float and passed on without a range check. setMusicPitch below
        // reads its value the same way.
        float speedRate = param.getFloatValue("speedRate");

        this.mAudioEffectManager.setMusicSpeedRate(id, speedRate);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setMusicPitch(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("id") || !param.containsKey("pitch")) {
            this.callbackParam(callback, "id和pitch参数为必填");
            return;
        }
        int id = param.getIntValue("id");
        float pitch = param.getFloatValue("pitch");

        this.mAudioEffectManager.setMusicPitch(id, pitch);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void getMusicCurrentPosInMS(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("id")) {
            this.callbackParam(callback, "id参数为必填");
            return;
        }
        int id = param.getIntValue("id");

        // A result of -1 is treated as failure and reported with code 911. Any other value is
        // returned as pos.
        long result = this.mAudioEffectManager.getMusicCurrentPosInMS(id);

        if (result == -1) {
            this.callbackFail(callback, "获取失败");
            return;
        }

        JSONObject resultParam = new JSONObject();
        resultParam.put("status", true);
        resultParam.put("pos", result);
        callback.invoke(resultParam);
    }

    @UniJSMethod(uiThread = false)
    public void seekMusicToPosInMS(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("id") || !param.containsKey("pts")) {
            this.callbackParam(callback, "id和pts参数为必填");
            return;
        }
        int id = param.getIntValue("id");
        // The position is read as an int and passed to the manager, which takes it in milliseconds
        // as the method name says.
        int pts = param.getIntValue("pts");

        this.mAudioEffectManager.seekMusicToPosInMS(id, pts);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void getMusicDurationInMS(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        
        if (!param.containsKey("path")) {
            this.callbackParam(callback, "path参数为必填");
            return;
        }
        String path = param.getString("path");

        // The duration is read from the file path, not from a playing id, so it works before
        // startPlayMusic. A result of -1 is reported as a failure.
        long result = this.mAudioEffectManager.getMusicDurationInMS(path);
        if (result == -1) {
            this.callbackFail(callback, "获取失败");
            return;
        }

        JSONObject resultParam = new JSONObject();
        resultParam.put("status", true);
        resultParam.put("duration", result);
        callback.invoke(resultParam);
    }

    @UniJSMethod(uiThread = false)
    public void setVolumeEvaluationListener(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        
        // The callback first gets {status: true}, then {eventType, volume} for each notification
        // the pusher delivers. enableVolumeEvaluation sets the interval on the same pusher.
        this.mVolumeEvaluationCallback = callback;
        this.mVolumeEvaluationListener =
                new TXLivePusher.ITXAudioVolumeEvaluationListener() {
                    @Override
                    public void onAudioVolumeEvaluationNotify(int volume) {
                        if (mVolumeEvaluationCallback == null) {
                            return;
                        }
                        JSONObject resultParam = new JSONObject();
                        resultParam.put("eventType", "onAudioVolumeEvaluationNotify");
                        resultParam.put("volume", volume);
                        mVolumeEvaluationCallback.invokeAndKeepAlive(resultParam);
                    }
                };
        this.mLivePusher.setAudioVolumeEvaluationListener(this.mVolumeEvaluationListener);

        JSONObject resultParam = new JSONObject();
        resultParam.put("status", true);
        this.mVolumeEvaluationCallback.invokeAndKeepAlive(resultParam);
    }

    @UniJSMethod(uiThread = false)
    public void removeVolumeEvaluationListener(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        // The field is cleared before the listener is detached, so a notification in flight
        // returns at the null check.
        if (this.mVolumeEvaluationCallback != null) {
            this.mVolumeEvaluationCallback = null;
        }
        this.mLivePusher.setAudioVolumeEvaluationListener(null);
        this.mVolumeEvaluationListener = null;

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void enableVolumeEvaluation(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!param.containsKey("interval")) {
            // A missing interval goes through callbackFail with code 911, unlike the other
            // required-parameter checks, which use code 110.
            this.callbackFail(callback, "interval参数为必填");
            return;
        }
        int interval = param.getIntValue("interval");
        this.mLivePusher.enableAudioVolumeEvaluation(interval);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setRecordListener(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        
        // One callback receives three kinds of events: the Bundle of a record event copied under
        // "event", progress in milliseconds, and the completion result converted by the data
        // model.
        this.mRecordListenCallback = callback;
        this.mRecordListener =
                new TXRecordCommon.ITXVideoRecordListener() {
                    @Override
                    public void onRecordEvent(int resultCode, Bundle param) {
                        if (mRecordListenCallback == null) {
                            return;
                        }
                        JSONObject jsParam = new JSONObject();
                        // As in onPushEvent, every Bundle entry is copied as the Object that
                        // Bundle.get returns.
                        for (String key: param.keySet()) {
                            jsParam.put(key, param.get(key));
                        }

                        JSONObject resultParam = new JSONObject();
                        resultParam.put("eventType", "onRecordEvent");
                        resultParam.put("event", jsParam);
                        mRecordListenCallback.invokeAndKeepAlive(resultParam);
                    }

                    @Override
                    public void onRecordProgress(long milliSecond) {
                        if (mRecordListenCallback == null) {
                            return;
                        }
                        JSONObject resultParam = new JSONObject();
                        resultParam.put("eventType", "onRecordProgress");
                        resultParam.put("progress", milliSecond);
                        mRecordListenCallback.invokeAndKeepAlive(resultParam);
                    }

                    @Override
                    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                        if (mRecordListenCallback == null) {
                            return;
                        }
                        // 返回对象
                        JSONObject jsData = dataModel.jsRecordResult(result);

                        JSONObject resultParam = new JSONObject();
                        resultParam.put("eventType", "onRecordComplete");
                        resultParam.put("result", jsData);
                        mRecordListenCallback.invokeAndKeepAlive(resultParam);
                    }
                };

        this.mLivePusher.setVideoRecordListener(this.mRecordListener);

        JSONObject resultParam = new JSONObject();
        resultParam.put("status", true);
        // The first message on the callback is {status: true}, with no eventType.
        this.mRecordListenCallback.invokeAndKeepAlive(resultParam);
    }

    @UniJSMethod(uiThread = false)
    public void removeRecordListener(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        
        if (this.mRecordListenCallback != null) {
            this.mRecordListenCallback = null;
        }
        this.mLivePusher.setVideoRecordListener(null);
        this.mRecordListener = null;

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void startRecord(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        
        if (!param.containsKey("path")) {
            this.callbackParam(callback, "path参数为必填");
            return;
        }
        String path = param.getString("path");
        // The path is joined onto docPath with a slash. For example, a docPath of /data/doc and a
        // path of rec/a.mp4 give /data/doc/rec/a.mp4. A path that starts with a slash gives a
        // double slash.
        path = this.docPath + "/" + path;

        int result = this.mLivePusher.startRecord(path);

        if (result == 0) {
            this.callbackSucc(callback);
        } else {
            // 错误描述
            String errorText = "开始录制失败";
            // The three known failure results -3, -2 and -1 get their own messages. Any other
            // non-zero result keeps the generic text, and in every case the raw result is sent as
            // the failure code.
            if (result == -3) {
                errorText = "推流尚未开始";
            } else if (result == -2) {
                errorText = "上次录制尚未结束，请先调用 stopRecord";
            } else if (result == -1) {
                errorText = "path值为空";
            }

            this.callbackFail(callback, result, errorText);
        }
    }

    @UniJSMethod(uiThread = false)
    public void stopRecord(JSONObject param, UniJSCallback callback) {
        // 是否授权
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        
        // Stops the recording on the pusher and always replies success.
        this.mLivePusher.stopRecord();

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void snapshot(final JSONObject param, final UniJSCallback callback) {
        this.mLivePusher.snapshot(new TXLivePusher.ITXSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bmp) {
                UUID uuid = UUID.randomUUID();
                // A random UUID gives each snapshot its own PNG name under a fixed folder. The
                // data model writes the image and returns the path string sent to JavaScript.
                String path = "tencentLivePusher/" + uuid.toString() + ".png";

                String jsImage = dataModel.jsImage(bmp, path);

                JSONObject resultParam = new JSONObject();
                resultParam.put("status", true);
                resultParam.put("path", jsImage);
                callback.invoke(resultParam);
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void sendMessageEx(JSONObject param, UniJSCallback callback) {
        // msg is required. The reply's status is the boolean returned by sendMessageEx.
        if (!param.containsKey("msg")) {
            this.callbackParam(callback, "msg参数为必填");
            return;
        }
        String msg = param.getString("msg");

        boolean sent = false;
        try {
            // UTF-8 is a charset every Java runtime supports. If the catch ever ran, sent would
            // stay false and a reply would still go out.
            sent = this.mLivePusher.sendMessageEx(msg.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        this.callbackSucc(callback, sent);
    }

    // 授权
    private void setLicenceUrl(String url, String key) {
        // The licence is set on the global SDK instance with this component's context; init calls
        // this before the pusher is created.
        TXLiveBase.getInstance().setLicence(getContext(), url, key);
    }

    // 监测权限
    private boolean checkPermission() {
        // Below API 23 it returns true without checking, since runtime permissions do not exist
        // there. Otherwise it collects storage, camera, audio and phone-state permissions that are
        // not yet granted. If any are missing, it requests them all at once with request code 100
        // and returns false.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //进行权限请求
            List<String> permissionList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (permissionList.size() != 0) {
                // The request needs an Activity, so the component's context is cast to one here.
                ActivityCompat.requestPermissions((Activity) getContext(), permissionList.toArray(new String[0]),
                        100);
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    // 根据手机的分辨率从 dp 的单位 转成为 px(像素)
    public int dipToPix(int dip) {
        // Multiplies dip by densityDpi/160 and truncates. At 480 dpi the factor is 3, so 100
        // becomes 300. At 420 dpi the factor is 2.625, so 10 becomes 26 after the int cast drops
        // the fraction.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        // The metrics come from the default display of the window manager, so the result follows
        // that screen's densityDpi.
        manager.getDefaultDisplay().getMetrics(metrics);
        // 400dpi / 160dpi
        float density = (float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;

        // 屏幕像素
        int pix = (int)(dip * density);
        return pix;
    }

    // 参数错误callback
    private void callbackParam(UniJSCallback callback, int paramCode, String msg) {
        // Error replies carry only code and msg, with no status key. JavaScript has to look for
        // code to spot them.
        JSONObject jsonObject = new JSONObject();
        // 设置code
        jsonObject.put("code", paramCode);
        // msg字段
        jsonObject.put("msg", msg);
        callback.invoke(jsonObject);
    }

    private void callbackParam(UniJSCallback callback, String msg) {
        // Every missing-parameter and auth error uses code 110.
        this.callbackParam(callback, 110, msg);
    }

    // 调用成功
    private void callbackSucc(UniJSCallback callback, Boolean resultStatus) {
        // Success replies carry only status. Most callers pass true; setZoom, startPlayMusic and
        // sendMessageEx pass the SDK's own boolean.
        JSONObject callbackData = new JSONObject();
        callbackData.put("status", resultStatus);
        // 返回数据
        callback.invoke(callbackData);
    }

    private void callbackSucc(UniJSCallback callback) {
        this.callbackSucc(callback, true);
    }

    // 执行失败
    private void callbackFail(UniJSCallback callback, int failCode, String msg) {
        // Same {code, msg} shape as callbackParam. The code is either a caller-chosen failure
        // code, such as a pusher result, or the default 911 below.
        JSONObject callbackData = new JSONObject();
        // 错误code
        callbackData.put("code", failCode);
        callbackData.put("msg", msg);
        // 返回数据
        callback.invoke(callbackData);
    }

    private void callbackFail(UniJSCallback callback, String msg) {
        // Used for failures with no SDK code: a missing rect or interval, and the -1 results from
        // the music position and duration queries.
        this.callbackFail(callback, 911, msg);
    }
}
