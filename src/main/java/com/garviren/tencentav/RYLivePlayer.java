/*
 * Wraps a Tencent TXLivePlayer in a uni-app component so JavaScript can create a player, show its
 * video in a positioned view, and control playback, live time-shift, recording, snapshots and
 * volume reports. init must run first: it builds the player and its TXLivePlayConfig from the
 * options and stores the server check result in isAuth, which many later methods check before
 * doing anything. startPlay puts a new TXCloudVideoView into the inflated container and then
 * either plays the URL it was given or, when that URL is empty, fetches one on a worker thread and
 * waits on the static isPlayUrl flag that UtilHandler sets. Player events become JSON objects and
 * reach JS through kept-alive callbacks registered by the listener methods, while one-shot results
 * go through the callbackSucc, callbackParam and callbackFail helpers.
 */
package com.garviren.tencentav;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RYLivePlayer extends UniComponent {

    /**
     * Set in init from RYLivePlayerDataModel.getInstance() and given docPath. Rotation, render
     * mode, audio route and record type arguments pass through it before they reach the player,
     * and it turns snapshot bitmaps and record results into values for JS, so any method that uses
     * it needs init to have run first.
     */
    private RYLivePlayerDataModel dataModel;//数据交换中心
    /**
     * Read near the end of init and handed to dataModel.setPath. If the key is missing, init
     * replies with code 110 and returns, but the player and config it built before that check are
     * already in place.
     */
    private String docPath;//必传 在外界固定传就行 不用理

    /**
     * Created by init and set back to null by releasePlayer. The playback, listener and recording
     * methods all call it directly, so init has to run before them, and after destroy they need a
     * new init.
     */
    private TXLivePlayer mLivePlayer;
    /**
     * Built in init from the options, but it only reaches the player when startPlay calls
     * setConfig. Options changed after a start take effect at the next init followed by startPlay.
     */
    private TXLivePlayConfig mLivePlayConfig;
    /**
     * Holds the view added by the most recent startPlay. updatePlayerView resizes this same view,
     * and stopPlay and releasePlayer detach it from the player and remove it from mContainer.
     */
    private TXCloudVideoView mLivePlayerView;
    private TXRecordCommon.ITXVideoRecordListener mRecordListener;
    /**
     * Holds the listener object from the latest setLivePlayerListener call. Each call builds a new
     * one and installs it on the current player, replacing the one before.
     */
    private ITXLivePlayListener mLivePlayerListener;
    /**
     * The RelativeLayout with id container inside the inflated layout. Each video view is placed
     * in it using rect margins, so the x and y given to startPlay are measured from this
     * container's top-left corner.
     */
    private RelativeLayout mContainer;
    private View mLivePlayerLayout;
    private TXLivePlayer.ITXAudioVolumeEvaluationListener mVolumeEvaluationListener;

    /**
     * Kept alive so it can be invoked once for each forwarded event. removeLivePlayerListener sets
     * it to null, and every event branch checks it first, so events that arrive after removal are
     * dropped.
     */
    UniJSCallback mLivePlayerListenCallback;//事件监听回调
    /**
     * Same pattern as the play callback: set by setVolumeEvaluationListener, cleared by
     * removeVolumeEvaluationListener, and checked for null before each volume report is sent.
     */
    UniJSCallback mVolumeEvaluationListenCallback;//事件监听回调
    /**
     * Same pattern again for recording: set by setRecordListener, cleared by removeRecordListener,
     * and checked before each record event, progress update or completion is forwarded.
     */
    UniJSCallback mRecordListenCallback;//事件监听回调
    /**
     * These two fields are static, so every RYLivePlayer instance shares them. UtilHandler sets
     * both when a server-side URL fetch returns. Each fetch and stopPlay reset the flag so the
     * wait ends on a new URL instead of reusing the last one. Volatile, as the fetching thread
     * writes them while startPlay waits on the UI thread.
     */
    private static volatile Boolean isPlayUrl = false;
    public static volatile String playUrl = "";
    /**
     * The handler is built when the component is constructed and takes the Activity from
     * getContext(). The fetching thread hands it the answer through dispatchMessage, on that
     * thread, since the UI looper is blocked while startPlay waits.
     */
    private UtilHandler handler = new UtilHandler((Activity) getContext());
    //服务端校验结果
    private Boolean isAuth;

    /**
     * Only passes its arguments to super. Java runs field initializers, including the UtilHandler
     * that calls getContext(), after super returns, so the context is available by the time they
     * run.
     */
    public RYLivePlayer(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);

    }

    // 创建组件的宿主视图
    @Override
    protected View initComponentHostView(Context context) {
        // Inflated with no parent and returned as the component's host view. mContainer has to be
        // found here because startPlay, stopPlay and releasePlayer add and remove video views
        // inside it.
        mLivePlayerLayout = View.inflate(getContext(), R.layout.live_player, null);
        mContainer = mLivePlayerLayout.findViewById(R.id.container);
        return mLivePlayerLayout;
    }

    /********************** 生命周期 *************************/

    //Activity onResume
    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    // Activity onPause
    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Releases the player when the host activity is destroyed, so playback and the
        // keep-screen-on flag do not outlive the page.
        releasePlayer();
    }

    /**
     * Shared by onActivityDestroy and destroy; safe to run again.
     */
    private void releasePlayer() {
        //取消屏幕常亮
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // destroy, or an init that never ran, leaves no player to stop.
        if (mLivePlayer != null) {
            // The player is stopped and detached from its view before the view is removed from the
            // layout, so it is no longer rendering into that view when the view goes away.
            mLivePlayer.stopPlay(true); // true 代表清除最后一帧画面
            mLivePlayer.setPlayerView(null);
        }
        // A view already removed by stopPlay is no longer a child of mContainer, so removing it
        // again changes nothing.
        mContainer.removeView(mLivePlayerView);
        // mLivePlayerView keeps pointing at the old view. The next startPlay removes it again
        // before adding a fresh one.
        mLivePlayer = null;
    }

    /********************** 公共方法 *************************/

    /**
     * 实例化对象
     */
    @UniJSMethod(uiThread = false)
    public void init(JSONObject options, UniJSCallback callback) {
        //=========检查权限===========
        checkPermission();
        //服务端校验
        Boolean isServerAuth = false;
        // isServerAuth is false when absent. Only when it is true does init need key and call
        // checkAuth; otherwise isAuth is false and every method that checks it replies with the
        // register prompt instead of acting.
        if (options.containsKey("isServerAuth")) {
            isServerAuth = options.getBooleanValue("isServerAuth");
        }
        if (isServerAuth) {
            // Returns before the player is created, so on a first call mLivePlayer stays null and
            // later player calls need a successful init.
            if (!options.containsKey("key")) {
                callbackParam(callback, "启用isServerAuth设置时key参数为必填");
                return;
            }
            String key = options.getString("key");
            String packageName = getContext().getPackageName();
            // The request body pairs the caller's key with this app's package name and the fixed
            // module name av. checkAuth's Boolean answer becomes isAuth. init is annotated with
            // uiThread = false, so this request is not made on the UI thread.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pullKey", key);
            jsonObject.put("packageName", packageName);
            jsonObject.put("module", "av");
            //这个默认传false，用户传true的时候就检测，沒有就提示开通
            isAuth = RYAVUtils.getInstance().checkAuth("/app/av/auth", jsonObject);
        } else {
            isAuth = false;
        }
        //========================
        mLivePlayer = new TXLivePlayer(getContext());
        dataModel = RYLivePlayerDataModel.getInstance();
        //设置setConfig
        mLivePlayConfig = new TXLivePlayConfig();//设置配置
        //使用uniapp传过来的参数设置
        if (options.containsKey("enableMessage")) {
            Boolean enableMessage = options.getBooleanValue("enableMessage");
            mLivePlayConfig.setEnableMessage(enableMessage);
        }
        // Only modes 0, 1 and 2 change the config; any other value leaves the config's defaults.
        // The keys read below are applied afterwards and override these presets.
        if (options.containsKey("mode")) {
            int mode = options.getIntValue("mode");
            switch (mode) {
                case 0:
                    // 设置自动调整
                    mLivePlayConfig.setAutoAdjustCacheTime(true);
                    mLivePlayConfig.setMinAutoAdjustCacheTime(1);
                    mLivePlayConfig.setMaxAutoAdjustCacheTime(5);
                    break;
                case 1:
                    // 设置极速模式
                    mLivePlayConfig.setAutoAdjustCacheTime(true);
                    mLivePlayConfig.setMinAutoAdjustCacheTime(1);//最小
                    mLivePlayConfig.setMaxAutoAdjustCacheTime(1);//最大
                    break;
                case 2:
                    // 设置流畅模式
                    mLivePlayConfig.setAutoAdjustCacheTime(false);
                    mLivePlayConfig.setMinAutoAdjustCacheTime(5);//最小
                    mLivePlayConfig.setMaxAutoAdjustCacheTime(5);//最大
                    break;
            }
        }
        // The cache keys are applied after mode, so they win. Example: mode 0 together with
        // maxAutoAdjustCacheTime 3 ends with auto adjust on, minimum 1 and maximum 3.
        if (options.containsKey("cacheTime")) {
            //设置固定缓存时间
            int cacheTime = options.getIntValue("cacheTime");
            mLivePlayConfig.setCacheTime(cacheTime);
        }
        if (options.containsKey("bAutoAdjustCacheTime")) {
            //设置是否自动调整缓存时间
            Boolean bAutoAdjustCacheTime = options.getBooleanValue("bAutoAdjustCacheTime");
            mLivePlayConfig.setAutoAdjustCacheTime(bAutoAdjustCacheTime);
        }
        if (options.containsKey("maxAutoAdjustCacheTime")) {
            //自动调整缓存时间的最大值
            int maxAutoAdjustCacheTime = options.getIntValue("maxAutoAdjustCacheTime");
            mLivePlayConfig.setMaxAutoAdjustCacheTime(maxAutoAdjustCacheTime);
        }
        if (options.containsKey("minAutoAdjustCacheTime")) {
            //自动调整缓存时间的最小值
            int minAutoAdjustCacheTime = options.getIntValue("minAutoAdjustCacheTime");
            mLivePlayConfig.setMinAutoAdjustCacheTime(minAutoAdjustCacheTime);
        }
        if (options.containsKey("videoBlockThreshold")) {
            //设置视频卡顿判定阈值，单位：毫秒
            int videoBlockThreshold = options.getIntValue("videoBlockThreshold");
            mLivePlayConfig.setVideoBlockThreshold(videoBlockThreshold);
        }
        if (options.containsKey("connRetryCount")) {
            //拉流失败重试次数
            int connRetryCount = options.getIntValue("connRetryCount");
            mLivePlayConfig.setConnectRetryCount(connRetryCount);
        }
        if (options.containsKey("connRetryInterval")) {
            //拉流失败每次重试间隔，单位秒
            int connRetryInterval = options.getIntValue("connRetryInterval");
            mLivePlayConfig.setConnectRetryInterval(connRetryInterval);
        }
        if (options.containsKey("enableAEC")) {
            //回声消除，连麦通话时开启
            Boolean enableAEC = options.getBooleanValue("enableAEC");
            mLivePlayConfig.enableAEC(enableAEC);
        }
        if (options.containsKey("enableMessage")) {
            //是否接收消息
            Boolean enableMessage = options.getBooleanValue("enableMessage");
            mLivePlayConfig.setEnableMessage(enableMessage);
        }
        if (options.containsKey("enableMetaData")) {
            //是否获取音视频metadata
            Boolean enableMetaData = options.getBooleanValue("enableMetaData");
            mLivePlayConfig.setEnableMetaData(enableMetaData);
        }
        if (options.containsKey("flvSessionKey")) {
            //设置flv会话key
            String flvSessionKey = options.getString("flvSessionKey");
            mLivePlayConfig.setFlvSessionKey(flvSessionKey);
        }

        // docPath必传
        if (!options.containsKey("docPath")) {
            callbackParam(callback, "docPath参数为必填参数, 值必须为plus.io.convertLocalFileSystemURL('_doc')");
            return;
        }
        this.docPath = options.getString("docPath");
        dataModel.setPath(docPath);
        // The success reply is {status: true}, sent through a one-shot invoke.
        callbackSucc(callback);
    }

    /**
     * 设置播放事件监听
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void setLivePlayerListener(JSONObject options, UniJSCallback callback) {
        //记录事件回调
        mLivePlayerListenCallback = callback;

        // The listener captures this component, so it reads the current mLivePlayerListenCallback
        // when each event arrives rather than the callback passed in at registration.
        mLivePlayerListener = new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int status, Bundle bundle) {
                JSONObject paramObj = new JSONObject();
                // Every bundle entry is copied unchanged under its own key into param. Each
                // forwarded event therefore carries the player's raw event fields next to
                // eventType.
                for (String key : bundle.keySet()) {
                    paramObj.put(key, bundle.get(key));
                }
                JSONObject resReturn = new JSONObject();
                // Only the codes listed below are forwarded, each under its own eventType name.
                // Any other code reaches default and nothing is sent to JS.
                switch (status) {
                    case 2001:
                        if (mLivePlayerListenCallback == null) {
                            return;
                        }
                        resReturn.put("eventType", "onConnectSuccessEvt");
                        resReturn.put("param", paramObj);
                        mLivePlayerListenCallback.invokeAndKeepAlive(resReturn);
                        break;
                    case 2002:
                        if (mLivePlayerListenCallback == null) {
                            return;
                        }
                        resReturn.put("eventType", "onRtmpStreamBeginEvt");
                        resReturn.put("param", paramObj);
                        mLivePlayerListenCallback.invokeAndKeepAlive(resReturn);
                        break;
                    case 2003:
                        if (mLivePlayerListenCallback == null) {
                            return;
                        }
                        resReturn.put("eventType", "onRcvFirstIFrameEvt");
                        resReturn.put("param", paramObj);
                        mLivePlayerListenCallback.invokeAndKeepAlive(resReturn);
                        break;
                    case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                        if (mLivePlayerListenCallback == null) {
                            return;
                        }
                        resReturn.put("eventType", "onPlayBeginEvt");
                        resReturn.put("param", paramObj);
                        mLivePlayerListenCallback.invokeAndKeepAlive(resReturn);
                        break;
                    case TXLiveConstants.PLAY_EVT_PLAY_END:
                        if (mLivePlayerListenCallback == null) {
                            return;
                        }
                        resReturn.put("eventType", "onPlayEndEvt");
                        resReturn.put("param", paramObj);
                        mLivePlayerListenCallback.invokeAndKeepAlive(resReturn);
                        break;
                    case 2007:
                        if (mLivePlayerListenCallback == null) {
                            return;
                        }
                        resReturn.put("eventType", "onPlayLoadingEvt");
                        resReturn.put("param", paramObj);
                        mLivePlayerListenCallback.invokeAndKeepAlive(resReturn);
                        break;
                    case 2008:
                        if (mLivePlayerListenCallback == null) {
                            return;
                        }
                        resReturn.put("eventType", "onStartVideoDecoderEvt");
                        resReturn.put("param", paramObj);
                        mLivePlayerListenCallback.invokeAndKeepAlive(resReturn);
                        break;
                    case 2009:
                        if (mLivePlayerListenCallback == null) {
                            return;
                        }
                        //EVT_PARAM1、EVT_PARAM2 为新的宽高
                        int width = bundle.getInt("EVT_PARAM1");
                        int height = bundle.getInt("EVT_PARAM2");
                        resReturn.put("eventType", "onChangeResolutionEvt");
                        resReturn.put("width", width);
                        resReturn.put("height", height);
                        resReturn.put("param", paramObj);
                        mLivePlayerListenCallback.invokeAndKeepAlive(resReturn);
                        break;
                    case -2301:
                        if (mLivePlayerListenCallback == null) {
                            return;
                        }
                        resReturn.put("eventType", "onNetDisconnectErr");
                        resReturn.put("param", paramObj);
                        mLivePlayerListenCallback.invokeAndKeepAlive(resReturn);
                        break;
                    case 2012:
                        if (mLivePlayerListenCallback == null) {
                            return;
                        }
                        resReturn.put("eventType", "onGetMessageEvt");
                        // The message payload is decoded as UTF-8. A null or zero-length array
                        // leaves msg as an empty string, and a decoding exception is printed while
                        // msg stays empty.
                        byte[] byteArray = bundle.getByteArray("EVT_GET_MSG");
                        String s = "";
                        if (byteArray != null && byteArray.length > 0) {
                            try {
                                s = new String(byteArray, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        resReturn.put("msg", s);
                        resReturn.put("param", paramObj);
                        mLivePlayerListenCallback.invokeAndKeepAlive(resReturn);
                        break;
                    case 2015:
                        if (mLivePlayerListenCallback == null) {
                            return;
                        }
                        resReturn.put("eventType", "onStreamSwitchSuccEvt");
                        resReturn.put("param", paramObj);
                        mLivePlayerListenCallback.invokeAndKeepAlive(resReturn);
                        break;
                    //警告
                    case 2103:
                        if (mLivePlayerListenCallback == null) {
                            return;
                        }
                        resReturn.put("eventType", "onReconnectWarn");
                        resReturn.put("param", paramObj);
                        mLivePlayerListenCallback.invokeAndKeepAlive(resReturn);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {
                if (mLivePlayerListenCallback == null) {
                    return;
                }
            }
        };

        // Installed on the player init created. Calling this before init, or after destroy, has no
        // player to attach to.
        mLivePlayer.setPlayListener(mLivePlayerListener);

        JSONObject resReturn = new JSONObject();
        resReturn.put("status", true);
        // The first call on the kept-alive callback confirms registration with {status: true}.
        // Later calls carry eventType, which is how JS can tell event replies apart from the
        // confirmation.
        mLivePlayerListenCallback.invokeAndKeepAlive(resReturn);
    }

    /**
     * 移除事件监听
     *
     * @param options  options
     * @param callback callback
     */
    @UniJSMethod(uiThread = false)
    public void removeLivePlayerListener(JSONObject options, UniJSCallback callback) {

        // Clearing the callback first means the null check inside the listener drops any event
        // still delivered before setPlayListener(null) takes effect.
        if (mLivePlayerListenCallback != null) {
            mLivePlayerListenCallback = null;
        }
        //内部变量未置空，事件可能还在
        mLivePlayer.setPlayListener(null);
        // After this, the next setLivePlayerListener call builds a new listener object from
        // scratch.
        mLivePlayerListener = null;
        callbackSucc(callback);
    }

    @UniJSMethod(uiThread = true)
    public void destroy(JSONObject options, UniJSCallback callback) {
        // Undoes the keep-screen-on flag, playback and the video view, as onActivityDestroy does,
        // then drops the player reference.
        releasePlayer();
        callbackSucc(callback);
    }

    /*********************** 播放相关开始 *************************/

    /**
     * 开始播放
     */
    @UniJSMethod(uiThread = true)
    public void startPlay(JSONObject options, UniJSCallback callback) {
        // rect is required even when the view has not moved. A missing rect fails with code 911
        // before any view or player state changes.
        if (!options.containsKey("rect")) {
            callbackFail(callback, "rect参数为必填");
            return;
        }
        JSONObject rect = options.getJSONObject("rect");
        // Each rect field is scaled by dipToPix. Example at densityDpi 320: {x:10, y:20, w:320,
        // h:180} becomes a 640 by 360 view with left margin 20 and top margin 40.
        int x = dipToPix(rect.getIntValue("x"));
        int y = dipToPix(rect.getIntValue("y"));
        int w = dipToPix(rect.getIntValue("w"));
        int h = dipToPix(rect.getIntValue("h"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.setMargins(x, y, 0, 0);
        // Each startPlay replaces the TXCloudVideoView in mContainer with a new one and points
        // mLivePlayerView at it. stopPlay and onActivityDestroy remove the view it holds.
        mContainer.removeView(mLivePlayerView);
        mLivePlayerView = new TXCloudVideoView(getContext());
        mContainer.addView(mLivePlayerView, layoutParams);
        mLivePlayer.setPlayerView(mLivePlayerView);

        // The config built in init is applied here, right before the start call, each time
        // startPlay runs.
        mLivePlayer.setConfig(mLivePlayConfig);
        //防止息屏
        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // If none of flvUrl, rtmpUrl or hlsUrl is present, result stays -1 and the caller gets the
        // empty-URL failure message.
        int result = -1;
        String streamName = null;//可为null
        if (options.containsKey("streamName")) {
            streamName = options.getString("streamName");
        }
        // -1 means no time was given. A caller who passes -1 explicitly gets the same request
        // body, with time left out.
        int time = -1;//可为null
        if (options.containsKey("time")) {
            time = options.getIntValue("time");
        }
        // The three URL keys are checked one after another, not as alternatives. If several are
        // present, each starts playback in turn and only the last start's result decides the
        // reply.
        if (options.containsKey("flvUrl")) {
            String flvURL = options.getString("flvUrl");

            //直接播放
            if (flvURL.length() > 0) {
                // A non-empty flvUrl plays directly without checking isAuth. Only the empty-URL
                // fetch path below requires it.
                result = mLivePlayer.startPlay(flvURL, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
            }
            //checkPlay
            if (flvURL.length() == 0) {
                if (!isAuth) {
                    callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
                    return;
                }
                // The fetch body holds only the fields the caller supplied. With neither
                // streamName nor time given, an empty object is sent.
                JSONObject jsonObject = new JSONObject();
                if (streamName != null) {
                    jsonObject.put("streamName", streamName);
                }
                if (time != -1) {
                    jsonObject.put("time", time);
                }

                isPlayUrl = false;
                // The endpoint path differs per branch (getflvurl, getrtmpurl, gethlsurl). The
                // reply string goes unchanged into Message.obj, and handleMessage copies it into
                // playUrl.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String res = RYAVUtils.getInstance().getPlayUrlWithParam("/app/av/getflvurl", jsonObject);
                        Message message = new Message();
                        message.obj = res;
                        handler.dispatchMessage(message);
                    }
                }).start();

                // Spins until handleMessage sets isPlayUrl to true. startPlay therefore returns
                // only after getPlayUrlWithParam has returned on the worker thread.
                while (!isPlayUrl) {
                    //等待请求返回播放地址
                }

                // Reads the shared static value that the worker thread stored just before it set
                // the flag.
                flvURL = playUrl;
                result = mLivePlayer.startPlay(flvURL, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
            }
        }
        if (options.containsKey("rtmpUrl")) {
            // Unlike flvUrl, rtmpUrl requires isAuth even when a non-empty URL is given directly.
            if (!isAuth) {
                callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
                return;
            }
            String rtmpUrl = options.getString("rtmpUrl");
            //直接播放
            if (rtmpUrl.length() > 0) {
                //检查有没有bizid字段
                if (rtmpUrl.contains("bizid")) {
                    result = mLivePlayer.startPlay(rtmpUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
                } else {
                    result = mLivePlayer.startPlay(rtmpUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
                }

            }

            //checkPlay
            if (rtmpUrl.length() == 0) {
                JSONObject jsonObject = new JSONObject();
                if (streamName != null) {
                    jsonObject.put("streamName", streamName);
                }
                if (time != -1) {
                    jsonObject.put("time", time);
                }
                isPlayUrl = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String res = RYAVUtils.getInstance().getPlayUrlWithParam("/app/av/getrtmpurl", jsonObject);
                        Message message = new Message();
                        message.obj = res;
                        handler.dispatchMessage(message);
                    }
                }).start();

                while (!isPlayUrl) {
                    //等待请求返回播放地址
                }

                rtmpUrl = playUrl;
                if (rtmpUrl.contains("bizid")) {
                    result = mLivePlayer.startPlay(rtmpUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
                } else {
                    result = mLivePlayer.startPlay(rtmpUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
                }
            }

        }

        if (options.containsKey("hlsUrl")) {
            if (!isAuth) {
                callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
                return;
            }
            String hlsURL = options.getString("hlsUrl");
            //直接播放
            if (hlsURL.length() > 0) {
                // hlsUrl is started with PLAY_TYPE_VOD_HLS, both when given directly and when
                // fetched.
                result = mLivePlayer.startPlay(hlsURL, TXLivePlayer.PLAY_TYPE_VOD_HLS);
            }
            if (hlsURL.length() == 0) {
                JSONObject jsonObject = new JSONObject();
                if (streamName != null) {
                    jsonObject.put("streamName", streamName);
                }
                if (time != -1) {
                    jsonObject.put("time", time);
                }
                isPlayUrl = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String res = RYAVUtils.getInstance().getPlayUrlWithParam("/app/av/gethlsurl", jsonObject);
                        Message message = new Message();
                        message.obj = res;
                        handler.dispatchMessage(message);
                    }
                }).start();

                while (!isPlayUrl) {
                    //等待请求返回播放地址
                }

                hlsURL = playUrl;
                result = mLivePlayer.startPlay(hlsURL, TXLivePlayer.PLAY_TYPE_VOD_HLS);
            }
        }

        // Only 0 counts as success. Example: -3 gives the invalid play type message, while any
        // code outside -1 to -3 is reported with an empty msg alongside the code.
        if (result == 0) {
            callbackSucc(callback);
        } else {
            //result返回值：0 播放成功；-1 url为空；-2 url非法；-3 播放类型非法
            String msg = result == -1 ? "失败，playUrl 为空" : result == -2 ? "失败, playUrl非法" : result == -3 ? "失败, 播放类型非法" : "";
            callbackFail(callback, result, msg);
        }
    }

    /**
     * 更新view
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = true)
    public void updatePlayerView(JSONObject options, UniJSCallback callback) {
        // Checked before rect is read. Without a rect the call changes nothing and still replies
        // with success.
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (options.containsKey("rect")) {
            JSONObject rect = options.getJSONObject("rect");
            int x = dipToPix(rect.getIntValue("x"));
            int y = dipToPix(rect.getIntValue("y"));
            int w = dipToPix(rect.getIntValue("w"));
            int h = dipToPix(rect.getIntValue("h"));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
            layoutParams.setMargins(x, y, 0, 0);

            // This requires a view created by startPlay. The rect values are scaled by dipToPix in
            // the same way as in startPlay.
            mLivePlayerView.setLayoutParams(layoutParams);
        }

        boolean isUpdate = false;
        // android中难以realTime
        if (isUpdate) {
            //实时更新刷新
            mLivePlayerView.bringToFront();
            mContainer.requestLayout();
            //重绘界面
            mContainer.invalidate();
        }
        callbackSucc(callback);
    }

    /**
     * 停止播放
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = true)
    public void stopPlay(JSONObject options, UniJSCallback callback) {
        // Resetting the shared flag here means a later fetch cannot finish its wait on a URL left
        // over from an earlier play.
        isPlayUrl = false;
        //取消屏幕常亮
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The view is detached and removed only when stopPlay returns 0. On a nonzero result the
        // view stays in place, but the keep-screen-on flag has already been cleared. mLivePlayer
        // is kept, so startPlay can run again without init.
        int result = mLivePlayer.stopPlay(true);
        if (result == 0) {
            mLivePlayer.setPlayerView(null);
            mContainer.removeView(mLivePlayerView);
            callbackSucc(callback);
        } else {
            callbackFail(callback, result, "停止失败");
        }
    }

    /**
     * 是否在播放
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void isPlaying(JSONObject options, UniJSCallback callback) {
        // The reply adds isPlaying next to status true and is sent through a one-shot invoke.
        boolean playing = mLivePlayer.isPlaying();
        JSONObject resReturn = new JSONObject();
        resReturn.put("status", true);
        resReturn.put("isPlaying", playing);
        callback.invoke(resReturn);
    }

    /**
     * 暂停播放
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void pause(JSONObject options, UniJSCallback callback) {
        // 暂停播放音视频流
        mLivePlayer.pause();
        // Success is reported without checking whether anything was playing.
        callbackSucc(callback);
    }

    /**
     * 恢复播放暂停的音视频直播流
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void resume(JSONObject options, UniJSCallback callback) {

        // Reports success without checking whether pause was called before.
        mLivePlayer.resume();
        callbackSucc(callback);
    }

    /**
     * 设置渲染方向
     *
     * @param options  options
     * @param callback callback
     */
    @UniJSMethod(uiThread = false)
    public void setRenderRotation(JSONObject options, UniJSCallback callback) {

        // rotation is required; without it the reply is code 110 and the player is untouched.
        if (!options.containsKey("rotation")) {
            callbackParam(callback, "rotation参数为必填");
            return;
        }

        int arg = options.getIntValue("rotation");

        // The JS value is converted by dataModel.hyRenderRotation and passed to the player without
        // any range check here.
        int param = dataModel.hyRenderRotation(arg);
        mLivePlayer.setRenderRotation(param);
        callbackSucc(callback);
    }

    /**
     * 设置渲染模式
     *
     * @param options  options
     * @param callback callback
     */
    @UniJSMethod(uiThread = false)
    public void setRenderMode(JSONObject options, UniJSCallback callback) {

        if (!options.containsKey("mode")) {
            callbackParam(callback, "mode参数为必填");
            return;
        }

        int arg = options.getIntValue("mode");
        // Converted through dataModel.hyRenderMode in the same way as rotation before it reaches
        // the player.
        int param = dataModel.hyRenderMode(arg);
        mLivePlayer.setRenderMode(param);
        callbackSucc(callback);
    }

    /**
     * 截屏
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void snapshot(JSONObject options, UniJSCallback callback) {
        // 截取当前视频画面，完成后通过 ITXSnapshotListener 回调
        mLivePlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
            // The JS callback is invoked only from this snapshot listener, so no reply is sent
            // until the player delivers a bitmap.
            @Override
            public void onSnapshot(Bitmap bitmap) {

                //产生一个随机文件名
                String fileName = "tencentLivePlayer/snapshot" + UUID.randomUUID().toString() + ".png";
                String jsPath = dataModel.jsImage(bitmap, fileName);

                JSONObject resReturn = new JSONObject();
                resReturn.put("status", true);
                resReturn.put("path", jsPath);
                // 返回的是JS的文件地址
                callback.invoke(resReturn);

            }
        });
    }

    /**
     * 设置硬解
     *
     * @param options  options
     * @param callback callback
     */
    @UniJSMethod(uiThread = false)
    public void setEnableHWAcceleration(JSONObject options, UniJSCallback callback) {
        //开启或关闭硬件解码
        Boolean enable = false;
        // enable defaults to false, so calling this without the key turns hardware decoding off.
        if (options.containsKey("enable")) {
            enable = options.getBooleanValue("enable");
        }
        mLivePlayer.enableHardwareDecode(enable);
        callbackSucc(callback);
    }

    /**
     * 清晰度切换
     *
     * @param options  options
     * @param callback callback
     */
    @UniJSMethod(uiThread = false)
    public void switchStream(JSONObject options, UniJSCallback callback) {
        // Requires both isAuth and url. A nonzero result from switchStream is passed back to JS as
        // code.
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!options.containsKey("url")) {
            callbackParam(callback, "url参数为必填");
            return;
        }
        String url = options.getString("url");
        int result = mLivePlayer.switchStream(url);
        if (result == 0) {
            callbackSucc(callback);
        } else {
            callbackFail(callback, result, "清晰度切换失败");
        }
    }

    /**
     * 设置静音
     *
     * @param options  options
     * @param callback callback
     */
    @UniJSMethod(uiThread = false)
    public void setMute(JSONObject options, UniJSCallback callback) {

        // isMute defaults to false, so leaving the key out unmutes the player.
        Boolean isMute = false;
        if (options.containsKey("isMute")) {
            isMute = options.getBooleanValue("isMute");
        }
        mLivePlayer.setMute(isMute);
        callbackSucc(callback);
    }

    /**
     * 设置音量大小
     *
     * @param options  options
     * @param callback callback
     */
    @UniJSMethod(uiThread = false)
    public void setVolume(JSONObject options, UniJSCallback callback) {
        if (!options.containsKey("volume")) {
            callbackParam(callback, "volume参数为必填");
            return;
        }

        // The volume is passed to the player exactly as given, with no range check here.
        int volume = options.getIntValue("volume");
        mLivePlayer.setVolume(volume);
        callbackSucc(callback);
    }

    /**
     * 设置音量大小监听
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void setVolumeEvaluationListener(JSONObject options, UniJSCallback callback) {
        // Unlike setLivePlayerListener, volume reporting requires isAuth. The first call on the
        // kept callback is the {status: true} confirmation sent at the end of this method.
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //记录事件回调
        mVolumeEvaluationListenCallback = callback;

        // Each report is sent with eventType onAudioVolumeEvaluationNotify and the raw volume
        // value the player reported.
        mVolumeEvaluationListener = new TXLivePlayer.ITXAudioVolumeEvaluationListener() {


            @Override
            public void onAudioVolumeEvaluationNotify(int volume) {
                if (mVolumeEvaluationListenCallback == null) {
                    return;
                }

                JSONObject resReturn = new JSONObject();
                resReturn.put("eventType", "onAudioVolumeEvaluationNotify");
                resReturn.put("volume", volume);

                mVolumeEvaluationListenCallback.invokeAndKeepAlive(resReturn);
            }
        };

        mLivePlayer.setAudioVolumeEvaluationListener(mVolumeEvaluationListener);

        JSONObject resReturn = new JSONObject();
        resReturn.put("status", true);
        mVolumeEvaluationListenCallback.invokeAndKeepAlive(resReturn);
    }

    /**
     * 移除音量大小监听
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void removeVolumeEvaluationListener(JSONObject options, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // The callback is cleared before the player listener is removed, so a report already in
        // flight finds null and is dropped.
        if (mVolumeEvaluationListenCallback != null) {
            mVolumeEvaluationListenCallback = null;
        }
        //内部变量未置空，事件可能还在
        mLivePlayer.setAudioVolumeEvaluationListener(null);
        callbackSucc(callback);
    }

    /**
     * 开启音量大小提示
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void enableVolumeEvaluation(JSONObject options, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!options.containsKey("interval")) {
            callbackParam(callback, "interval参数为必填");
            return;
        }

        // The interval is passed through unchanged. Reports reach JS only if a volume listener has
        // also been set.
        int interval = options.getIntValue("interval");
        mLivePlayer.enableAudioVolumeEvaluation(interval);

        callbackSucc(callback);
    }

    /**
     * 设置音频路由
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = true)
    public void setAudioRoute(JSONObject options, UniJSCallback callback) {
        if (!options.containsKey("mode")) {
            callbackParam(callback, "mode参数为必填");
            return;
        }

        int mode = options.getIntValue("mode");
        // Runs on the UI thread. The mode value is converted through dataModel.hyAudioRoute before
        // it reaches the player.
        int param = dataModel.hyAudioRoute(mode);
        mLivePlayer.setAudioRoute(param);
        callbackSucc(callback);
    }

    /*********************** 直播时移 *************************/

    /**
     * 开始直播时移准备
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void prepareLiveSeek(JSONObject options, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!options.containsKey("appId")) {
            callbackParam(callback, "appId参数为必填");
            return;
        }
        String appID = options.getString("appId");
        // The app id is set globally through TXLiveBase before domain and bizid are checked, so it
        // stays set even if the call then fails.
        TXLiveBase.setAppID(appID);

        if (!options.containsKey("domain") && !options.containsKey("bizid")) {
            callbackParam(callback, "domain和bizid参数为必填");
            return;
        }

        String domain = options.getString("domain");
        int bizid = options.getIntValue("bizid");

        int result = mLivePlayer.prepareLiveSeek(domain, bizid);
        if (result == 0) {
            callbackSucc(callback);
        } else {
            //result返回值：0 成功；-1 无直播地址；-2 appId 未配置；
            String msg = result == -2 ? "appId未配置" : result == -1 ? "无直播地址" : "";
            callbackFail(callback, result, msg);
        }

    }

    /**
     * 直播时移
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void liveSeek(JSONObject options, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!options.containsKey("second")) {
            callbackParam(callback, "second参数为必填");
            return;
        }

        // The second value goes to seek unchanged. Success is reported without checking any result
        // from the seek.
        int sec = options.getIntValue("second");
        mLivePlayer.seek(sec);

        callbackSucc(callback);
    }

    /**
     * 恢复直播
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void resumeLive(JSONObject options, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // A nonzero result from resumeLive is passed back to JS as code with a fixed message.
        int result = mLivePlayer.resumeLive();
        if (result == 0) {
            callbackSucc(callback);
        } else {
            callbackFail(callback, result, "恢复直播失败");
        }
    }

    /*********************** 录制相关开始 *************************/

    /**
     * 录制监听
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void setRecordListener(JSONObject options, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //记录事件回调
        mRecordListenCallback = callback;

        // The three record callbacks share one kept-alive JS callback and are told apart by
        // eventType. onRecordEvent forwards only the event code, not its Bundle.
        mRecordListener = new TXRecordCommon.ITXVideoRecordListener() {
            @Override
            public void onRecordEvent(int event, Bundle param) {
                if (mRecordListenCallback == null) {
                    return;
                }
                JSONObject resReturn = new JSONObject();
                resReturn.put("eventType", "onRecordEvent");
                resReturn.put("evt", event);
                mRecordListenCallback.invokeAndKeepAlive(resReturn);
            }

            @Override
            public void onRecordProgress(long milliSecond) {
                if (mRecordListenCallback == null) {
                    return;
                }

                JSONObject resReturn = new JSONObject();
                resReturn.put("eventType", "onRecordProgress");
                resReturn.put("progress", milliSecond);
                mRecordListenCallback.invokeAndKeepAlive(resReturn);
            }

            @Override
            public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                if (mRecordListenCallback == null) {
                    return;
                }
                JSONObject resReturn = new JSONObject();
                // The record result is converted by dataModel.jsRecordResult and nested under
                // result.
                JSONObject jsonObject = dataModel.jsRecordResult(result);

                resReturn.put("eventType", "onComplete");
                resReturn.put("result", jsonObject);
                mRecordListenCallback.invokeAndKeepAlive(resReturn);
            }
        };

        //录制监听
        mLivePlayer.setVideoRecordListener(mRecordListener);

        JSONObject resReturn = new JSONObject();
        resReturn.put("status", true);
        // Confirms registration on the same callback that later record events use.
        mRecordListenCallback.invokeAndKeepAlive(resReturn);
    }

    /**
     * 移除录制监听
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void removeRecordListener(JSONObject options, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (mRecordListenCallback != null) {
            mRecordListenCallback = null;
        }
        mLivePlayer.setVideoRecordListener(null);

        callbackSucc(callback);
    }

    /**
     * 开始录制
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void startRecord(JSONObject options, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!options.containsKey("type")) {
            callbackParam(callback, "type参数为必填");
            return;
        }

        int type = options.getIntValue("type");

        // The type is converted through dataModel.hyRecordType. A nonzero result from startRecord
        // is passed back to JS as code.
        int param = dataModel.hyRecordType(type);
        int result = mLivePlayer.startRecord(param);
        if (result == 0) {
            callbackSucc(callback);
        } else {
            callbackFail(callback, result, "开始录制失败");
        }
    }

    /**
     * 停止录制
     *
     * @param options  参数
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void stopRecord(JSONObject options, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // A nonzero result is passed back to JS as code with the stop-record failure message.
        int result = mLivePlayer.stopRecord();
        if (result == 0) {
            callbackSucc(callback);
        } else {
            callbackFail(callback, result, "停止录制失败");
        }
    }

    // 动态申请权限
    private boolean checkPermission() {
        // On API levels below 23 nothing is checked and true is returned. Otherwise storage-write
        // and phone-state permissions that are missing are requested together with request code
        // 100, and false is returned. init ignores the return value and continues while the
        // request is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限

            List<String> permissions = new ArrayList<>();

            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions((Activity) getContext(),
                        permissions.toArray(new String[0]),
                        100);
                return false;
            }
        }
        return true;
    }

    /**
     * 按屏幕密度把传入的数值乘以 densityDpi / 160 进行换算
     */
    public int dipToPix(int dipValue) {
        // Example: densityDpi 420 divided by DENSITY_DEFAULT 160 gives 2.625, so 100 becomes 262
        // after the cast truncates 262.5.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        return (int) (dipValue * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    //参数错误回调
    private void callbackParam(UniJSCallback callback, int code, String msg) {
        // Error replies carry code and msg but no status key, which is how JS can tell them apart
        // from success replies.
        JSONObject resReturn = new JSONObject();
        resReturn.put("code", code);
        resReturn.put("msg", msg);
        callback.invoke(resReturn);
    }

    private void callbackParam(UniJSCallback callback, String msg) {
        // Parameter errors use the fixed code 110.
        callbackParam(callback, 110, msg);
    }

    //返回状态回调
    private void callbackSucc(UniJSCallback callback, Boolean status) {
        // Success replies contain only status, with no code or msg.
        JSONObject resReturn = new JSONObject();
        resReturn.put("status", status);
        callback.invoke(resReturn);
    }

    private void callbackSucc(UniJSCallback callback) {
        callbackSucc(callback, true);
    }

    private void callbackFail(UniJSCallback callback, int code, String msg) {
        // Builds the same shape as callbackParam. Only the code differs, and it is the caller's
        // code or 911.
        JSONObject resReturn = new JSONObject();
        resReturn.put("code", code);
        resReturn.put("msg", msg);
        callback.invoke(resReturn);
    }

    private void callbackFail(UniJSCallback callback, String msg) {
        // Used where no player result code exists, such as a missing rect in startPlay.
        callbackFail(callback, 911, msg);
    }

    //静态内部类 + 弱引用
    static class UtilHandler extends Handler {
        WeakReference weakReference;

        public UtilHandler(Activity activity) {
            this.weakReference = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // playUrl is written before the volatile flag. The waiting loop reads the flag first,
            // so once it sees true it also sees this URL.
            playUrl = (String) msg.obj;
            isPlayUrl = true;
        }
    }
}
