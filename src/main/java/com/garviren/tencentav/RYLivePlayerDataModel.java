/*
 * Holds one shared instance that converts values between the JS layer and the live player and
 * recorder. setPath sets the document directory under which all files here are built, so it must
 * run before jsRecordResult or jsImage. jsRecordResult uses jsFileName and jsFileWithPath to move
 * the recorded video and cover into a record subfolder of that directory. It reports each one as a
 * path starting with "_doc/", or as "" when the file was absent or the move failed. The hy methods
 * map small JS indices to player integers and return -1 for an index they do not list.
 */
package com.garviren.tencentav;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.tencent.ugc.TXRecordCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 播放器数据模型
 */
public class RYLivePlayerDataModel {

    /**
     * Created on first use by getInstance; because it is public and not final, other code can also
     * read or replace it directly.
     */
    public static RYLivePlayerDataModel instance;

    /**
     * Root directory for every file this class writes or moves; a returned "_doc/x" refers to
     * docPath + "/x".
     */
    private String docPath;

    /**
     * The first call creates the instance and later calls return the same one; nothing locks the
     * null check.
     */
    public static RYLivePlayerDataModel getInstance() {
        if (null == instance) {
            instance = new RYLivePlayerDataModel();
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
     * Keeps the text after the last slash, so "/cache/rec/a.mp4" gives "a.mp4"; with no slash,
     * lastIndexOf returns -1 and the whole string comes back.
     */
    private String jsFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Moves ycFilePath to docPath/jsFileRelative with renameTo, first making missing folders and
     * deleting any file already at the target. Returns "_doc/" + jsFileRelative on success, else
     * "".
     */
    private String jsFileWithPath(String ycFilePath, String jsFileRelative) {
        String jsFullPath = docPath + "/" + jsFileRelative;
        File jsFile = new File(jsFullPath);
        File jsFileParent = jsFile.getParentFile();
        if (!jsFileParent.exists()) {
            jsFileParent.mkdirs();
        }
        if (jsFile.exists()) {
            jsFile.delete();
        }

        File ycFile = new File(ycFilePath);
        Boolean moved = ycFile.renameTo(jsFile);
        return moved ? "_doc/" + jsFileRelative : "";
    }

    public JSONObject jsRecordResult(TXRecordCommon.TXRecordResult result) {
        JSONObject retDict = new JSONObject();
        String jsCoverImage = "";
        String jsVideoPath = "";
        // A null or empty video path leaves videoPath as "" in the result.
        if (result.videoPath != null && result.videoPath.length() > 0) {
            String jsFileName = "tencentLivePlayer/record/" + this.jsFileName(result.videoPath);
            jsVideoPath = this.jsFileWithPath(result.videoPath, jsFileName);
        }
        if (result.coverPath.length() > 0) {
            String jsFileName = "tencentLivePlayer/record/" + this.jsFileName(result.coverPath);
            jsCoverImage = this.jsFileWithPath(result.coverPath, jsFileName);
        }
        retDict.put("retCode", this.jsRecordResultCode(result.retCode));
        retDict.put("descMsg", result.descMsg);
        retDict.put("coverImage", jsCoverImage);
        retDict.put("videoPath", jsVideoPath);
        return retDict;
    }

    /**
     * Saves the bitmap at quality 100 to docPath/imageName, replacing any existing file, and
     * returns "_doc/" + imageName, or "" on an IOException. "a.png" gives PNG, while "a.jpg" or
     * "snap" gives JPEG.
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
            String suffix = imageName.substring(imageName.lastIndexOf(".") + 1);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if (suffix.equalsIgnoreCase("jpeg")) {
                format = Bitmap.CompressFormat.JPEG;
            } else if (suffix.equalsIgnoreCase("png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            // The boolean from compress is not checked, so jsPath is set whenever no IOException
            // is thrown.
            bitmap.compress(format, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            jsPath = "_doc/" + imageName;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes again for the case where an exception skipped the close in the try block.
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
     * Maps SDK record codes to JS codes: 0 to 0, -1 to 1, -2 to 2; anything else, such as -5,
     * gives -1.
     */
    private int jsRecordResultCode(int code) {
        int jsCode = -1;
        if (0 == code) {
            jsCode = 0;
        } else if (-1 == code) {
            jsCode = 1;
        } else if (-2 == code) {
            jsCode = 2;
        } else {
            jsCode = -1;
        }
        return jsCode;
    }

    /**
     * JS 0 and 1 pass through unchanged; any other value gives -1.
     */
    public int hyAudioRoute(int jsRoute) {
        int hyRoute;
        if (0 == jsRoute) {
            hyRoute = 0;
        } else if (1 == jsRoute) {
            hyRoute = 1;
        } else {
            hyRoute = -1;
        }
        return hyRoute;
    }

    public int hyRecordType(int jsType) {
        int hyType;
        if (1 == jsType) {
            hyType =  1;
        } else {
            hyType = -1;
        }
        return hyType;
    }

    public int hyRenderMode(int jsMode) {
        int hyMode;
        if (0 == jsMode) {
            hyMode =  0;
        } else if (1 == jsMode) {
            hyMode =  1;
        } else {
            hyMode =  -1;
        }
        return hyMode;
    }

    /**
     * Turns a JS index into degrees, with 1 giving 270 and 3 giving 90, while 0 and 2 give 0 and
     * 180; other indices give -1.
     */
    public int hyRenderRotation(int jsRotation) {
        int hyRotation;
        if (0 == jsRotation) {
            hyRotation =  0;
        } else if (1 == jsRotation) {
            hyRotation =  270;
        } else if (2 == jsRotation) {
            hyRotation =  180;
        } else if (3 == jsRotation) {
            hyRotation =  90;
        } else {
            hyRotation =  -1;
        }
        return hyRotation;
    }
}
