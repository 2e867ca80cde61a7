/*
 * Holds one shared instance that translates between the small integer indices sent by the JS layer
 * and the constants, enums and structures of the real-time audio/video SDK, in both directions.
 * Methods starting with hy turn JS input into SDK values. For an index they do not list, the int
 * versions return -1 and the enum versions return null, so callers must check the result before
 * passing it on. Methods starting with js turn SDK results into JSON objects or JS indices.
 * setPath sets the directory that jsImage writes under and must be called before it.
 */
package com.garviren.tencentav;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.trtc.TRTCCloudDef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 实时音视频数据模型
 */
public class RYTrtcDataModel {

    /**
     * Created on first use by getInstance; because it is public and not final, other code can also
     * read or replace it directly.
     */
    public static RYTrtcDataModel instance;

    /**
     * Root directory for images written by jsImage; a returned "_doc/x" refers to docPath + "/x".
     */
    private String docPath;

    /**
     * The first call creates the instance and later calls return the same one; nothing locks the
     * null check.
     */
    public static RYTrtcDataModel getInstance() {
        if (null == instance) {
            instance = new RYTrtcDataModel();
        }
        return instance;
    }

    /**
     * Creates the root and any missing parents; an existing directory is left as it is.
     */
    public void setPath(String tDocPath) {
        this.docPath = tDocPath;
        File docFile = new File(docPath);
        if (!docFile.exists()) {
            docFile.mkdirs();
        }
    }

    /**
     * Copies the five speed-test fields into a JSON object; a null result gives an empty object,
     * not null.
     */
    private JSONObject jsSpeedTestResult(TRTCCloudDef.TRTCSpeedTestResult result) {
        JSONObject dict = new JSONObject();
        if (null == result) {
            return dict;
        }
        dict.put("ip", result.ip);
        dict.put("quality", result.quality);
        dict.put("upLostRate", result.upLostRate);
        dict.put("downLostRate", result.downLostRate);
        dict.put("rtt", result.rtt);
        return dict;
    }

    /**
     * A null entry gives an empty object, so every list element still yields exactly one JSON
     * entry.
     */
    private JSONObject jsVolumeInfo(TRTCCloudDef.TRTCVolumeInfo volumeInfo) {
        JSONObject dict = new JSONObject();
        if (null == volumeInfo) {
            return dict;
        }
        dict.put("userId", volumeInfo.userId);
        dict.put("volume", volumeInfo.volume);
        return dict;
    }

    /**
     * Converts entries in list order; a null or empty list gives an empty array rather than null.
     */
    JSONArray jsVolumeInfoList(ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumeInfoList) {
        JSONArray array = new JSONArray();
        if (null == volumeInfoList || volumeInfoList.size() == 0) {
            return array;
        }
        for (TRTCCloudDef.TRTCVolumeInfo volumeInfo : volumeInfoList) {
            array.add(this.jsVolumeInfo(volumeInfo));
        }
        return array;
    }

    /**
     * Builds an SDK mix user from one JSON entry and returns null if any of the seven checked keys
     * is missing. roomId and pureAudio are optional: fastjson's getString gives null and
     * getBooleanValue gives false for an absent key. streamType goes through hyVideoStreamType, so
     * a JS value of 3 is stored as -1.
     */
    private TRTCCloudDef.TRTCMixUser hyMixUser(JSONObject dict) {
        if (!dict.containsKey("userId") ||
                !dict.containsKey("x") ||
                !dict.containsKey("y") ||
                !dict.containsKey("w") ||
                !dict.containsKey("h") ||
                !dict.containsKey("zOrder") ||
                !dict.containsKey("streamType")) {
            return null;
        }
        String userId = dict.getString("userId");
        String roomId = dict.getString("roomId");
        int x = dict.getIntValue("x");
        int y = dict.getIntValue("y");
        int w = dict.getIntValue("w");
        int h = dict.getIntValue("h");
        int zOrder = dict.getIntValue("zOrder");
        int streamType = this.hyVideoStreamType(dict.getIntValue("streamType"));
        Boolean pureAudio = dict.getBooleanValue("pureAudio");
        TRTCCloudDef.TRTCMixUser mixUser = new TRTCCloudDef.TRTCMixUser();
        mixUser.userId = userId;
        mixUser.roomId = roomId;
        mixUser.x = x;
        mixUser.y = y;
        mixUser.width = w;
        mixUser.height = h;
        mixUser.zOrder = zOrder;
        mixUser.streamType = streamType;
        mixUser.pureAudio = pureAudio;
        return mixUser;
    }

    /**
     * Produces one element per input entry, in the same order. An entry that fails hyMixUser's key
     * check is added as null, so the list size always equals array.size() and consumers can meet
     * null elements.
     */
    ArrayList<TRTCCloudDef.TRTCMixUser> hyMixUserList(JSONArray array) {
        ArrayList<TRTCCloudDef.TRTCMixUser> mixUsers = new ArrayList<>();
        for (int i=0; i<array.size(); i++) {
            TRTCCloudDef.TRTCMixUser mixUser = this.hyMixUser(array.getJSONObject(i));
            mixUsers.add(mixUser);
        }
        return mixUsers;
    }

    /**
     * 0 gives the speakerphone route and 1 the earpiece; any other value returns null.
     */
    TXDeviceManager.TXAudioRoute hyAudioRoute(int jsRoute){
        TXDeviceManager.TXAudioRoute route = null;
        if (0 == jsRoute) {
            route = TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone;
        } else if (1 == jsRoute) {
            route = TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece;
        }
        return route;
    }

    /**
     * 0, 1 and 2 select the auto, VOIP and media volume types; any other value returns null.
     */
    TXDeviceManager.TXSystemVolumeType hyDeviceSystemVolumeType(int jsType) {
        TXDeviceManager.TXSystemVolumeType type = null;
        if (0 == jsType) {
            type = TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto;
        } else if (1 == jsType) {
            type = TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeVOIP;
        } else if (2 == jsType) {
            type = TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia;
        }
        return type;
    }

    /**
     * JS 0 to 3 map to reverb types 0 to 3, and 5 to 8 map to types 4 to 7, so 6 gives type 5.
     * Index 4 and every other unlisted value reach default and return null.
     */
    TXAudioEffectManager.TXVoiceReverbType hyVoiceReverbType(int jsType) {
        TXAudioEffectManager.TXVoiceReverbType type = null;
        switch (jsType) {
            case 0:
                type = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_0;
                break;
            case 1:
                type = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_1;
                break;
            case 2:
                type = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_2;
                break;
            case 3:
                type = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_3;
                break;
            case 5:
                type = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_4;
                break;
            case 6:
                type = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_5;
                break;
            case 7:
                type = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_6;
                break;
            case 8:
                type = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_7;
                break;

            default:
                break;
        }
        return type;
    }

    /**
     * Indices 0 to 11 map to the changer type with the same number; any other value returns null.
     */
    TXAudioEffectManager.TXVoiceChangerType hyVoiceChangeType(int jsType) {
        TXAudioEffectManager.TXVoiceChangerType type = null;
        switch (jsType) {
            case 0:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_0;
                break;
            case 1:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_1;
                break;
            case 2:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_2;
                break;
            case 3:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_3;
                break;
            case 4:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_4;
                break;
            case 5:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_5;
                break;
            case 6:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_6;
                break;
            case 7:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_7;
                break;
            case 8:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_8;
                break;
            case 9:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_9;
                break;
            case 10:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_10;
                break;
            case 11:
                type = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_11;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Saves the bitmap at quality 100 to docPath/imageName, creating missing folders and replacing
     * an existing file. Returns "_doc/" + imageName, or "" when opening or writing the file throws
     * an IOException.
     */
    public String jsImage(Bitmap bitmap, String imageName) {
        String imagePath = docPath + "/" + imageName;
        File imageFile = new File(imagePath);
        File parentFile = imageFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (imageFile.exists()) {
            imageFile.delete();
        }

        FileOutputStream outputStream = null;
        String jsPath = "";
        try {
            outputStream = new FileOutputStream(imageFile);
            // The text after the last dot picks the format; a name without a dot is used whole.
            // "png", ignoring case, gives PNG; any other suffix, such as "jpg", gives JPEG.
            String suffix = imageName.substring(imageName.lastIndexOf(".") + 1);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if (suffix.equalsIgnoreCase("jpeg")) {
                format = Bitmap.CompressFormat.JPEG;
            } else if (suffix.equalsIgnoreCase("png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            // The boolean from compress is ignored, so the "_doc/" path is returned whenever no
            // IOException is thrown.
            bitmap.compress(format, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            jsPath = "_doc/" + imageName;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes again for the case where an exception skipped the close inside the try block.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsPath;
    }

    /**
     * SDK quality values 1 to 6 pass through; anything else, including 0, gives 0 rather than the
     * -1 that most mappers here use.
     */
    private int jsQuality(int quality) {
        int jsQuality = 0;
        if (1 == quality) {
            jsQuality = 1;
        } else if (2 == quality) {
            jsQuality = 2;
        } else if (3 == quality) {
            jsQuality = 3;
        } else if (4 == quality) {
            jsQuality = 4;
        } else if (5 == quality) {
            jsQuality = 5;
        } else if (6 == quality) {
            jsQuality = 6;
        } else {
            jsQuality = 0;
        }
        return jsQuality;
    }

    /**
     * JS 1 and 2 swap on the way to the SDK, so 1 gives 2 and 2 gives 1, while 0 and 3 pass
     * through; other values give -1.
     */
    int hyAppScene(int jsScene) {
        int appScene = -1;
        if (0 == jsScene) {
            appScene = 0;
        } else if (1 == jsScene) {
            appScene = 2;
        } else if (2 == jsScene) {
            appScene = 1;
        } else if (3 == jsScene) {
            appScene = 3;
        }
        return appScene;
    }

    /**
     * Shifts by one, so JS 0, 1 and 2 become 1, 2 and 3; other values give -1, so 3 yields -1, not
     * 4.
     */
    int hyAudioQuality(int jsQuality) {
        int audioQuality = -1;
        if (0 == jsQuality) {
            audioQuality = 1;
        } else if (1 == jsQuality) {
            audioQuality = 2;
        } else if (2 == jsQuality) {
            audioQuality = 3;
        }
        return audioQuality;
    }

    /**
     * Indices 0 to 2 pass through unchanged; any other value gives -1.
     */
    public int hyAudioRecordingContent(int jsContent) {
        int content = -1;
        if (0 == jsContent) {
            content = 0;
        } else if (1 == jsContent) {
            content = 1;
        } else if (2 == jsContent) {
            content = 2;
        }
        return content;
    }

    /**
     * Indices 0 to 2 pass through unchanged; any other value gives -1.
     */
    int hyBeautyStyle(int jsStyle) {
        int beautyStyle = -1;
        if (0 == jsStyle) {
            beautyStyle = 0;
        } else if (1 == jsStyle) {
            beautyStyle = 1;
        } else if (2 == jsStyle) {
            beautyStyle = 2;
        }
        return beautyStyle;
    }

    /**
     * Swaps the two values: JS 0 gives 1 and JS 1 gives 0; any other value gives -1.
     */
    int hyControlMode(int jsMode) {
        int mode = -1;
        if (0 == jsMode) {
            mode = 1;
        } else if (1 == jsMode) {
            mode = 0;
        }
        return mode;
    }

    /**
     * Indices 0 to 2 pass through unchanged; any other value gives -1.
     */
    int hyGSensorMode(int jsMode) {
        int mode = -1;
        if (0 == jsMode) {
            mode = 0;
        } else if (1 == jsMode) {
            mode = 1;
        } else if (2 == jsMode) {
            mode = 2;
        }
        return mode;
    }

    /**
     * Levels 0 to 6 pass through; any other value, such as 7 or -2, gives -1. jsLogLevel applies
     * the same mapping in the other direction.
     */
    public int hyLogLevel(int jsLevel) {
        int level = -1;
        switch (jsLevel) {
            case 0:
                level = 0;
                break;
            case 1:
                level = 1;
                break;
            case 2:
                level = 2;
                break;
            case 3:
                level = 3;
                break;
            case 4:
                level = 4;
                break;
            case 5:
                level = 5;
                break;
            case 6:
                level = 6;
                break;
            default:
                level = -1;
                break;
        }
        return level;
    }

    /**
     * Indices 0 to 2 pass through unchanged; any other value gives -1.
     */
    int hyRecordType(int jsType) {
        int type = -1;
        if (0 == jsType) {
            type = 0;
        } else if (1 == jsType) {
            type = 1;
        } else if (2 == jsType) {
            type = 2;
        }
        return type;
    }

    /**
     * 0 selects the anchor role constant and 1 the audience constant; any other value gives -1.
     */
    int hyRole(int jsRole) {
        int role = -1;
        if (0 == jsRole) {
            role = TRTCCloudDef.TRTCRoleAnchor;
        } else if (1 == jsRole) {
            role = TRTCCloudDef.TRTCRoleAudience;
        }
        return role;
    }

    /**
     * Takes the same JS indices as hyRole and yields the same roles. Other values give -1.
     */
    public int hyRoleType(int jsType) {
        int role = -1;
        if (0 == jsType) {
            role = TRTCCloudDef.TRTCRoleAnchor;
        } else if (1 == jsType) {
            role = TRTCCloudDef.TRTCRoleAudience;
        }
        return role;
    }

    /**
     * Indices 0 to 4 pass through unchanged; any other value gives -1.
     */
    int hyTranscodingConfigMode(int jsMode) {
        int mode = -1;
        if (0 == jsMode) {
            mode = 0;
        } else if (1 == jsMode) {
            mode = 1;
        } else if (2 == jsMode) {
            mode = 2;
        } else if (3 == jsMode) {
            mode = 3;
        } else if (4 == jsMode) {
            mode = 4;
        }
        return mode;
    }

    /**
     * Indices 0, 1 and 2 give 0, 90 and 180 degrees, and index 4 gives 270; 3 and every other
     * value give -1. hyVideoRotation takes 3 for 270, so the two methods do not accept the same
     * indices.
     */
    int hyVideoEncoderRotation(int jsRotation) {
        int rotation = -1;
        if (0 == jsRotation) {
            rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
        } else if (1 == jsRotation) {
            rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_90;
        } else if (2 == jsRotation) {
            rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
        } else if (4 == jsRotation) {
            rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_270;
        }
        return rotation;
    }

    /**
     * 0, 1 and 2 select auto, enabled and disabled mirroring; any other value gives -1.
     */
    int hyVideoMirrorType(int jsType) {
        int mirrorType = -1;
        if (0 == jsType) {
            mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO;
        } else if (1 == jsType) {
            mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE;
        } else if (2 == jsType) {
            mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
        }
        return mirrorType;
    }

    /**
     * 0 selects the smoothness preference and 1 the clarity preference; any other value gives -1.
     */
    int hyVideoQosPreference(int jsPreference) {
        int preference = -1;
        if (0 == jsPreference) {
            preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;
        } else if (1 == jsPreference) {
            preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR;
        }
        return preference;
    }

    /**
     * 0 selects fill and 1 fit; any other value gives -1.
     */
    int hyVideoRenderMode(int jsMode) {
        int mode = -1;
        if (0 == jsMode) {
            mode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
        } else if (1 == jsMode) {
            mode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
        }
        return mode;
    }

    /**
     * Indices cover square sizes (0 to 3), then 4:3 sizes (4 to 11), then 16:9 sizes (12 to 19),
     * each group running from small to large; for example, 18 gives the 1280x720 constant. Any
     * other value gives -1.
     */
    int hyVideoResolution(int jsResolution) {
        int resolution = -1;
        switch (jsResolution) {
            case 0:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_120_120;
                break;
            case 1:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_160;
                break;
            case 2:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_270_270;
                break;
            case 3:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_480;
                break;
            case 4:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_120;
                break;
            case 5:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_240_180;
                break;
            case 6:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_280_210;
                break;
            case 7:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240;
                break;
            case 8:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_400_300;
                break;
            case 9:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_360;
                break;
            case 10:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480;
                break;
            case 11:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_720;
                break;
            case 12:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90;
                break;
            case 13:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_256_144;
                break;
            case 14:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_180;
                break;
            case 15:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_270;
                break;
            case 16:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
                break;
            case 17:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540;
                break;
            case 18:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720;
                break;
            case 19:
                resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080;
                break;
            default:
                resolution = -1;
                break;
        }
        return resolution;
    }

    /**
     * 0 selects portrait and 1 landscape; any other value gives -1.
     */
    int hyVideoResolutionMode(int jsMode) {
        int mode = -1;
        if (0 == jsMode) {
            mode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        } else if (1 == jsMode) {
            mode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        }
        return mode;
    }

    /**
     * 0 to 3 give 0, 90, 180 and 270 degrees in order; any other value gives -1.
     */
    int hyVideoRotation(int jsRotation) {
        int rotation = -1;
        if (0 == jsRotation) {
            rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
        } else if (1 == jsRotation) {
            rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_90;
        } else if (2 == jsRotation) {
            rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
        } else if (3 == jsRotation) {
            rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_270;
        }
        return rotation;
    }

    /**
     * 0, 1 and 2 select the big, small and sub streams; any other value gives -1. jsStreamType
     * reverses this mapping.
     */
    int hyVideoStreamType(int jsType) {
        int type = -1;
        if (0 == jsType) {
            type = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
        } else if (1 == jsType) {
            type = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL;
        } else if (2 == jsType) {
            type = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB;
        }
        return type;
    }

    /**
     * SDK routes 0 and 1 pass through to JS unchanged; any other value gives -1.
     */
    int jsAudioRoute(int audioRoute) {
        int route = -1;
        if (0 == audioRoute) {
            route = 0;
        } else if (1 == audioRoute) {
            route = 1;
        }
        return route;
    }

    /**
     * Reverses hyLogLevel: 0 to 6 come back unchanged and anything else gives -1.
     */
    public int jsLogLevel(int level) {
        int jsLevel = -1;
        if (0 == level) {
            jsLevel = 0;
        } else if (1 == level) {
            jsLevel = 1;
        } else if (2 == level) {
            jsLevel = 2;
        } else if (3 == level) {
            jsLevel = 3;
        } else if (4 == level) {
            jsLevel = 4;
        } else if (5 == level) {
            jsLevel = 5;
        } else if (6 == level) {
            jsLevel = 6;
        } else {
            jsLevel = -1;
        }
        return jsLevel;
    }

    /**
     * Maps the SDK big, small and sub stream constants back to JS 0, 1 and 2; an unknown constant
     * gives -1.
     */
    int jsStreamType(int streamType) {
        int type = -1;
        if (TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG == streamType) {
            type = 0;
        } else if (TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL == streamType) {
            type = 1;
        } else if (TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB == streamType) {
            type = 2;
        }
        return type;
    }
}
