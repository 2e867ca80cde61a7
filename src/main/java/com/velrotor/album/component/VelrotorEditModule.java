/*
 * Opens the image or video editor for a local file and reports the edited result back to JS. edit
 * remembers the caller's callback and starts the editor activity with request code 1100 for video
 * or 1000 for images. onActivityResult maps those two codes to "editVideo" or "editImage" and
 * sends {type, data:{savePath, oldPath}} through the remembered callback. Each edit call replaces
 * the callback, so only the latest caller receives results.
 */
package com.velrotor.album.component;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zhaoss.weixinrecorded.activity.EditVideoActivity;
import com.velrotor.album.take.VelrotorTakeManager;
import com.velrotor.album.util.ZMALUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import me.minetsh.imaging.IMGEditActivity;

public class VelrotorEditModule extends UniModule {

    /**
     * Extra key that carries the source file path to the video editor activity.
     */
    public static final String INTENT_PATH = "intent_path";

    /**
     * Set by edit and read in onActivityResult. It stays null until edit has run.
     */
    private UniJSCallback mEditCallback = null;

    /**
     * json结构
     * @param object
     * {
     *     type: 视频：video  其他按图片处理
     *     path: 本地路径
     * }
     * @param jsCallback 编辑结果回调
     */
    @UniJSMethod
    public void edit(JSONObject object, final UniJSCallback jsCallback){
        //显示授权情况
        ZMALUtil.showAuthState(mUniSDKInstance.getContext());
        this.mEditCallback = jsCallback;
        String path = object.getString("path");
        // Only the exact string "video" selects the video editor. Any other type goes to the image
        // editor, which also needs a save path from VelrotorTakeManager.
        if (object.getString("type").equals("video")){
            //进入编辑视频
            //实例化Intent对象
            Intent editIntent = new Intent(mUniSDKInstance.getContext(), EditVideoActivity.class);
            editIntent.putExtra(INTENT_PATH,path);
            ((Activity)mUniSDKInstance.getContext()).startActivityForResult(editIntent, 1100);
        }else {
            //进入编辑图片
            //图片输出
            String outPath = VelrotorTakeManager.getInstance().getImageOutputPath(mUniSDKInstance.getContext());
            //实例化Intent对象
            Intent editIntent = new Intent(mUniSDKInstance.getContext(), IMGEditActivity.class);
            editIntent.putExtra(IMGEditActivity.EXTRA_IMAGE_PATH,path);
            editIntent.putExtra(IMGEditActivity.EXTRA_IMAGE_SAVE_PATH,outPath);
            ((Activity)mUniSDKInstance.getContext()).startActivityForResult(editIntent, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSONObject object = new JSONObject();
        // Other request codes are results for someone else and don't reach the callback.
        if(requestCode == 1000){
            object.put("type","editImage");
            // A null result intent still produces a message, only without the data object, so JS
            // receives {type:"editImage"} alone.
            if(data!=null){
                String savePath = data.getStringExtra("savePath");
                String oldPath = data.getStringExtra("oldPath");
                JSONObject result = new JSONObject();
                result.put("savePath",savePath);
                result.put("oldPath",oldPath);
                object.put("data",result);
            }
        }else if(requestCode == 1100){
            object.put("type","editVideo");
            if(data!=null){
                String savePath = data.getStringExtra("savePath");
                String oldPath = data.getStringExtra("oldPath");
                JSONObject result = new JSONObject();
                result.put("savePath",savePath);
                result.put("oldPath",oldPath);
                object.put("data",result);
            }
        }else{
            return;
        }
        //未调用过edit时没有回调
        if (mEditCallback != null) {
            // invokeAndKeepAlive keeps the JS callback usable, so the same callback can receive
            // the results of later edits.
            mEditCallback.invokeAndKeepAlive(object);
        }
    }
}
