/*
 * Shows the device's photos and videos, with optional custom buttons placed first, in a grid, and
 * keeps an ordered multi-selection that it reports to a Java listener and to UniJSCallback events.
 * getAlbumTypeNames (or setAlbumType) loads media into mImageModels and rebuilds the adapter's
 * data as custom buttons followed by media, and loadAlbum narrows that data to one bucket. Every
 * selection change goes through reloadAlbum, which recomputes each item's enabled state and badge
 * number before notifyDataSetChanged. setupRecyclerView must run before anything can appear,
 * because it is the only place the adapter is attached. An optional location pass runs on a worker
 * thread and posts back to reloadAlbum, and the getChecked methods export the selection as file
 * paths.
 */
package com.velrotor.album.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.maning.imagebrowserlibrary.ImageEngine;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.velrotor.album.R;
import com.velrotor.album.take.VelrotorTakeManager;
import com.velrotor.album.take.util.BitmapUtil;
import com.velrotor.album.util.CallbackUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VelrotorAlbumView extends FrameLayout {

    public static int REQUEST_CODE;

    /**
     * When true the badge of a selected item shows its position in the selection; when false it
     * shows a plain checked icon.
     */
    private boolean mSelectNum = true;
    /**
     * Field initializers run after the FrameLayout constructor has stored the context, so dp2px
     * can read display metrics here. On a density-3 screen this is 3 px, applied to every side of
     * each item.
     */
    private int mGutter = dp2px(1);
    /**
     * Corner radius handed to each item's RoundRelativeLayout in convert.
     */
    private int mRound = 0;
    private String mLocationImage;
    private boolean mShowLocation;
    /**
     * Parsed with Color.parseColor in convert, so it must be a form that method accepts, such as
     * "#FF0000". Null keeps the drawable's own color.
     */
    private String mSelectNumColor;

    public void setAlbumSelectNum(boolean selectNum) {
        this.mSelectNum = selectNum;
    }

    /**
     * Enabling starts a background lookup over a copy of the loaded media. Disabling only affects
     * later binds, because convert checks mShowLocation each time an item is bound.
     */
    public void showLocation(boolean isLocation) {
        this.mShowLocation = isLocation;
        if (isLocation) {
            locationInfo(new ArrayList<>(mImageModels));
        }
    }

    public void setlocationImage(String locationImage) {
        this.mLocationImage = locationImage;
    }

    public void setGutter(int gut) {
        this.mGutter = gut;
    }

    /**
     * Reloading rebinds the visible items so they pick up the new radius.
     */
    public void setRound(int round) {
        this.mRound = round;
        reloadAlbum();
    }

    /**
     * Fills latitude and longitude on each model in a worker thread, reading videos from container
     * metadata and photos from EXIF, then posts one message so the reload runs on the handler's
     * looper. The Handler takes the calling thread's looper, so this has to be called from a
     * looper thread such as the main thread.
     */
    private void locationInfo(List<VelrotorAlbumModel> models) {
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                reloadAlbum();
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for(VelrotorAlbumModel model : models){
                    // Any mime type containing "video", such as "video/mp4", takes the metadata
                    // path.
                    if(model.getMimeType().indexOf("video") != -1){//获取视频元数据
                        MediaMetadataRetriever mediaMetadataRetriever = null;
                        try {
                            mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(model.getPath());
                            // This key yields an ISO 6709 string such as "+37.5090-122.0300/".
                            String location = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
                            if(!TextUtils.isEmpty(location)){
                                char[] locArr = location.toCharArray();
                                String strLat = null;
                                String strLon = null;
                                // Splits at the first sign after index 0, which starts the
                                // longitude. For "+37.5090-122.0300/" the split falls at index 8,
                                // giving "+37.5090" and "-122.0300", because the end index drops
                                // the final character.
                                for(int i = 0; i < locArr.length; i++){
                                    String oneStr = String.valueOf(locArr[i]);
                                    if((oneStr.equals("+") || oneStr.equals("-")) && i > 0){
                                        strLat = location.substring(0, i);
                                        strLon = location.substring(i, locArr.length - 1);
                                        break;
                                    }
                                }
                                // If no sign is found both strings stay null and parseDouble
                                // throws. The catch below absorbs this, so the model keeps
                                // whatever coordinates it had.
                                double doubleLat = Double.parseDouble(strLat);
                                double doubleLon = Double.parseDouble(strLon);
                                model.setLatitude(doubleLat);
                                model.setLongitude(doubleLon);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{//获取照片EXIF
                        try {
                            float[] latLon = exifLatLon(model.getPath());
                            if (latLon != null) {
                                model.setLatitude(latLon[0]);
                                model.setLongitude(latLon[1]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Sent once after every model has been tried, so a whole pass triggers a single
                // reload.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = models;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * A photo's EXIF {latitude, longitude}, or null unless all four GPS tags exist.
     */
    static float[] exifLatLon(String path) throws IOException {
        // Each tag holds text as stored in the file. A missing tag makes the method return null,
        // and the caller then leaves the model untouched.
        ExifInterface exifInterface = new ExifInterface(path);
        //获取经纬度信息
        String latValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);//以"50/1,20/1,30/1"形式保存的字符串
        String lngValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        String latRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);//N或S
        String lngRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);//W或E
        if (latValue != null && latRef != null && lngValue != null && lngRef != null) {
            return new float[]{convertRationalLatLonToFloat(latValue, latRef), convertRationalLatLonToFloat(lngValue, lngRef)};
        }
        return null;
    }

    /**
     * 拍照图片经纬度转换成float类型
     */
    static float convertRationalLatLonToFloat(String rationalString, String ref) {
        // Expects three comma-separated "numerator/denominator" parts for degrees, minutes and
        // seconds. Fewer parts throw ArrayIndexOutOfBoundsException.
        String[] parts = rationalString.split(",");
        String[] pair;
        pair = parts[0].split("/");
        double degrees =  Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());

        pair = parts[1].split("/");
        double minutes = Double.parseDouble( pair[0].trim()) / Double.parseDouble(pair[1].trim());

        pair = parts[2].split("/");
        double seconds = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());

        // For "50/1,20/1,30/1" this gives 50 + 20/60 + 30/3600 = 50.341667.
        double result = degrees + (minutes / 60) + (seconds / 3600);
        // Only "S" and "W" negate, so the same value with ref "S" returns -50.341667. Any other
        // ref, including "N" and "E", stays positive.
        if ((ref.equals("S") || ref.equals("W"))) {
            return (float) -result;
        }
        return (float) result;
    }

    /**
     * Receives the view's own selection list, in selection order.
     */
    public interface OnCheckedChangedListener {
        void onChanged(List<VelrotorAlbumModel> checkedModels);
    }

    /**
     * Target of the keep-alive events "onClickCustomButton" and "onCheckedChanged".
     */
    private UniJSCallback mEventCallback = null;

    private RecyclerView mRecyclerView = null;
    private GridLayoutManager mGridLayoutManager = null;

    /**
     * Passed to loadAlbums. The value 3 also lets reloadAlbum allow images and videos to be
     * selected together.
     */
    private int mAlbumType = 0;
    private int mColumnCount = 4;
    /**
     * Together with mMaxVideoCount, read only by reloadAlbum to disable further checks once the
     * limit is hit.
     */
    private int mMaxImageCount = 9;
    private int mMaxVideoCount = 1;
    /**
     * Type 3 entries built by setCustomButtons. Each rebuild of the adapter data puts them ahead
     * of the media.
     */
    private List<VelrotorAlbumModel> mCustomModels = new ArrayList<>();
    /**
     * Full result of the last load, and the source that loadAlbum filters from.
     */
    private List<VelrotorAlbumModel> mImageModels = new ArrayList<>();
    /**
     * A model's index here plus one is its badge number. The first entry's type decides which
     * other items stay selectable.
     */
    private List<VelrotorAlbumModel> mSelectedModels = new ArrayList<>();
    private OnCheckedChangedListener mCheckedChangedListener = null;

    public VelrotorAlbumView(final Context context) {
        this(context, null);
    }

    public VelrotorAlbumView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VelrotorAlbumView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the grid and attaches mAdapter, using the column count current at this moment both
     * for the span and for scaling the adapter's page size, for example to four times its prior
     * value with 4 columns.
     */
    @SuppressLint("NotifyDataSetChanged")
    void setupRecyclerView() {
        mRecyclerView = new RecyclerView(getContext());
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRecyclerView.setLayoutParams(layoutParams);
        addView(mRecyclerView);
        mGridLayoutManager = new GridLayoutManager(getContext(), mColumnCount);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(final Rect outRect,
                                       final View view,
                                       final RecyclerView parent,
                                       final RecyclerView.State state) {
                // 设置item间距
                // The same gutter on every side puts 2 × mGutter between neighbouring items.
                outRect.set(mGutter, mGutter, mGutter, mGutter);
            }
        });
        // 设置pageSize
        mAdapter.setPageSize(mAdapter.getPageSize() * mColumnCount);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Recomputes checkEnable and number for every item in the adapter, then renumbers the
     * selection, so it must run after any change to mSelectedModels or to the adapter's data.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void reloadAlbum() {
        // With nothing selected, every shown item becomes checkable and unnumbered.
        if (mSelectedModels.size() == 0) {
            for (VelrotorAlbumModel model : mAdapter.getDatas()) {
                model.setCheckEnable(true);
                model.setNumber(0);
            }
        } else {
            final int selectedType = mSelectedModels.get(0).getType();
            final boolean isImage = (selectedType == 1);
            // In mixed mode (mAlbumType 3) a video selection is never treated as video-limited, so
            // only the image limit can apply, and only when an image was picked first.
            final boolean isVideo = (selectedType == 2 && mAlbumType != 3);
            // Example: with mMaxImageCount 9 and nine images selected, every item is disabled, and
            // the loop below re-enables the nine selected ones.
            final boolean reachLimit = (isImage && mSelectedModels.size() >= mMaxImageCount ||
                    isVideo && mSelectedModels.size() >= mMaxVideoCount);
            for (VelrotorAlbumModel model : mAdapter.getDatas()) {
                if (reachLimit) {
                    model.setCheckEnable(false);
                } else {
                    if (mAlbumType == 3) {
                        model.setCheckEnable(true);
                    } else {
                        // Outside mixed mode only items of the first selected type stay checkable,
                        // so picking a video first greys out all images.
                        if (model.getType() == selectedType) {
                            model.setCheckEnable(true);
                        } else {
                            model.setCheckEnable(false);
                        }
                    }
                }
                model.setNumber(0);
            }
            // Runs after the reset above, so numbers stay contiguous. Removing the second of three
            // selections makes the former third number 2, and selected items remain enabled even
            // at the limit.
            for (int i = 0, len = mSelectedModels.size(); i < len; i++) {
                VelrotorAlbumModel model = mSelectedModels.get(i);
                model.setCheckEnable(true);
                model.setNumber(i + 1);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 选择照片编辑图片后放到列表中
     */
    public void setActivityResult(int requestCode,int resultCode,Intent data){
        // requestCode is used as the adapter position of the edited item. Its path is replaced
        // with the intent's "path" extra, while its selection and number stay as they were.
        String savePath = data.getStringExtra("path");
        mAdapter.getDatas().get(requestCode).setPath(savePath);
        mAdapter.notifyDataSetChanged();
    }

    public void changeListEditImage(JSONObject data){
        // Expects {"data":{"savePath":…,"oldPath":…}}. Only the first item whose path matches is
        // replaced and added to the selection, unless it is already selected.
        JSONObject result = data.getJSONObject("data");
        String savePath = result.getString("savePath");
        String oldPath = result.getString("oldPath");
        // The setNumber(1) below is provisional: reloadAlbum renumbers the item from its position
        // in mSelectedModels.
        for (VelrotorAlbumModel model : mAdapter.getDatas()) {
            if(model.getPath().equals(oldPath)){
                model.setPath(savePath);
                model.setNumber(1);
                if (!mSelectedModels.contains(model)) {
                    mSelectedModels.add(model);
                }
                reloadAlbum();
                notifyCheckedChanged();
                break;
            }
        }
    }

    /**
     * 获取所有本地专辑名称
     */
    @SuppressLint("NotifyDataSetChanged")
    public void getAlbumTypeNames(UniJSCallback jsCallback) {
        // The result replaces mImageModels, and all later filtering by loadAlbum works from it.
        VelrotorAlbumManager.getInstance().loadAlbums(getContext(), mAlbumType, null, new VelrotorAlbumManager.OnResultListener() {
            @Override
            public void onResult(List<VelrotorAlbumModel> velrotorAlbumModels) {
                mImageModels.clear();
                mImageModels.addAll(velrotorAlbumModels);
                // 发送专辑名称列表
                if (jsCallback != null) {
                    // The first entry is the whole library with an empty albumId, so passing that
                    // id to loadAlbum shows everything.
                    JSONArray jsonArray = new JSONArray();
                    JSONObject allConfig = new JSONObject();
                    allConfig.put("albumId", "");
                    allConfig.put("name", "所有图片");
                    allConfig.put("total", velrotorAlbumModels.size());
                    jsonArray.add(allConfig);
                    // albumMap keeps each bucket's name from its first model, and map counts
                    // models per bucket. Models in buckets A, A, B give totals 2 and 1 after an
                    // overall 3.
                    Map<String, String> albumMap = new HashMap<>();
                    Map<String, Integer> map = new HashMap<>();
                    for (VelrotorAlbumModel model : velrotorAlbumModels) {
                        if (!albumMap.containsKey(model.getBucketId())) {
                            albumMap.put(model.getBucketId(), model.getBucketName());
                            map.put(model.getBucketId(), 1);
                        } else {
                            Integer total = map.get(model.getBucketId()) + 1;
                            map.put(model.getBucketId(), total);
                        }
                    }
                    // HashMap iteration order is unspecified, so the per-bucket entries that
                    // follow the overall entry have no fixed order.
                    Set<String> keySet = albumMap.keySet();
                    Iterator<String> it = keySet.iterator();
                    while (it.hasNext()) {
                        String albumId = it.next();
                        JSONObject albumConfig = new JSONObject();
                        albumConfig.put("albumId", albumId);
                        albumConfig.put("name", albumMap.get(albumId));
                        albumConfig.put("total", map.get(albumId));
                        jsonArray.add(albumConfig);
                    }
                    jsCallback.invoke(jsonArray);
                }
                // Rebuilding from the full list drops any bucket filter set earlier by loadAlbum.
                mAdapter.getDatas().clear();
                mAdapter.getDatas().addAll(mCustomModels);
                mAdapter.getDatas().addAll(mImageModels);
                reloadAlbum();
                if (mShowLocation) {
                    locationInfo(new ArrayList<>(mImageModels));
                }
            }
        });
    }



    @SuppressLint("NotifyDataSetChanged")
    public void setEventCallback(UniJSCallback callback) {
        mEventCallback = callback;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void loadAlbum(String albumId) {
        // Custom buttons always stay first. A null or empty albumId shows all media; otherwise
        // only models whose bucket id matches, ignoring case, are shown. The selection is kept
        // across filters.
        mAdapter.getDatas().clear();
        mAdapter.getDatas().addAll(mCustomModels);
        if (TextUtils.isEmpty(albumId)) {
            mAdapter.getDatas().addAll(mImageModels);
        } else {
            for (VelrotorAlbumModel model : mImageModels) {
                if (albumId.equalsIgnoreCase(model.getBucketId())) {
                    mAdapter.getDatas().add(model);
                }
            }
        }
        reloadAlbum();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setCustomButtons(JSONArray customButtons) {
        // Only entries with "imagePath" become buttons. The "tag" value is stored as the mime type
        // and sent back in the onClickCustomButton event.
        mCustomModels.clear();
        if (customButtons != null && customButtons.size() > 0) {
            for (int i = 0; i < customButtons.size(); i++) {
                JSONObject b = customButtons.getJSONObject(i);
                if (b != null) {
                    if (b.containsKey("imagePath")) {
                        VelrotorAlbumModel model = new VelrotorAlbumModel();
                        model.setType(3);
                        model.setPath(b.getString("imagePath"));
                        model.setMimeType(b.getString("tag"));
                        mCustomModels.add(model);
                    }
                }
            }
        }
        mAdapter.getDatas().clear();
        mAdapter.getDatas().addAll(mCustomModels);
        mAdapter.getDatas().addAll(mImageModels);
        reloadAlbum();
    }

    /**
     * Returns one string per selected item, in selection order. Videos are copied to a new video
     * path and get a thumbnail at quality 100; images are copied byte for byte to a new image
     * path.
     */
    public void getCheckedImagePaths(UniJSCallback jsCallback) {
        if (jsCallback != null) {
            List<Object> content = new ArrayList<>();
            for (VelrotorAlbumModel model : mSelectedModels) {
                if(model.getType() == 2){
                    String willSavePath = VelrotorTakeManager.getInstance().getVideoOutputPath(getContext());
                    BitmapUtil.copy(getContext(), model.getPath(), willSavePath);

                    Bitmap bitmap = BitmapUtil.getVideoThumb(model.getPath());
                    String thumbPath = VelrotorTakeManager.getInstance().getImageOutputPath(getContext());
                    BitmapUtil.saveBitmap(bitmap,thumbPath,100);
                    // Registers the new thumbnail file with the media store through
                    // VelrotorTakeManager.
                    VelrotorTakeManager.getInstance().updateImageMedia(getContext(), thumbPath);

                    // A video entry is "copiedVideoPath,thumbnailPath".
                    content.add(willSavePath+","+thumbPath);
                }else{
                    String outputPath = VelrotorTakeManager.getInstance().getImageOutputPath(getContext());
                    String outputType = outputPath.substring(outputPath.lastIndexOf(".")+1);
                    String sourceType = model.getPath().substring(model.getPath().lastIndexOf(".")+1);
                    // Swaps the output path's extension for the source's. For an output path
                    // ending ".jpg" and a source ending ".png", the "jpg" text becomes "png".
                    outputPath = outputPath.replace(outputType,sourceType);
                    try (FileInputStream fis = new FileInputStream(model.getPath());
                         FileOutputStream fos = new FileOutputStream(outputPath)) {
                        byte[] buffer = new byte[1024];
                        int tmp = 0;
                        while ((tmp = fis.read(buffer)) != -1) {
                            fos.write(buffer, 0, tmp);
                        }
                        fis.close();
                        fos.flush();
                        fos.close();
                        content.add(outputPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        content.add("");
                    }
                }
            }
            jsCallback.invoke(content);
        }
    }

    /**
     * Copies no media files: entries are the original paths, and only video thumbnails are
     * written, at quality 85.
     */
    public void getCheckedImagePathsSymbolicLink(UniJSCallback jsCallback) {
        if (jsCallback != null) {
            List<Object> content = new ArrayList<>();
            for (VelrotorAlbumModel model : mSelectedModels) {
                if(model.getType() == 2){
                    Bitmap bitmap = BitmapUtil.getVideoThumb(model.getPath());
                    String thumbPath = VelrotorTakeManager.getInstance().getImageOutputPath(getContext());
                    BitmapUtil.saveBitmap(bitmap,thumbPath,85);
                    VelrotorTakeManager.getInstance().updateImageMedia(getContext(), thumbPath);

                    // The original path is recorded as the symbolic link and the thumbnail as the
                    // clear path on the model itself.
                    model.setSymbolicLink(model.getPath());
                    model.setClearPath(thumbPath);

                    content.add(model.getPath()+","+thumbPath);
                }else{
                    model.setSymbolicLink(model.getPath());
                    content.add(model.getPath());
                }
            }
            jsCallback.invoke(content);
        }
    }

    /**
     * Same as getCheckedImagePaths except that image copies keep the output path's own extension
     * and thumbnails use quality 85.
     */
    public void getSymbolicLinkRealLind(UniJSCallback jsCallback) {
        if (jsCallback != null) {
            List<Object> content = new ArrayList<>();
            for (VelrotorAlbumModel model : mSelectedModels) {
                if(model.getType() == 2){
                    String willSavePath = VelrotorTakeManager.getInstance().getVideoOutputPath(getContext());
                    BitmapUtil.copy(getContext(), model.getPath(), willSavePath);

                    Bitmap bitmap = BitmapUtil.getVideoThumb(model.getPath());
                    String thumbPath = VelrotorTakeManager.getInstance().getImageOutputPath(getContext());
                    BitmapUtil.saveBitmap(bitmap,thumbPath,85);
                    VelrotorTakeManager.getInstance().updateImageMedia(getContext(), thumbPath);

                    content.add(willSavePath+","+thumbPath);
                }else{
                    String outputPath = VelrotorTakeManager.getInstance().getImageOutputPath(getContext());
                    try (FileInputStream fis = new FileInputStream(model.getPath());
                         FileOutputStream fos = new FileOutputStream(outputPath)) {
                        byte[] buffer = new byte[1024];
                        int tmp = 0;
                        while ((tmp = fis.read(buffer)) != -1) {
                            fos.write(buffer, 0, tmp);
                        }
                        fis.close();
                        fos.flush();
                        fos.close();
                        content.add(outputPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        content.add("");
                    }
                }
            }
            jsCallback.invoke(content);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearCheckedImages() {
        mSelectedModels.clear();
        reloadAlbum();
        notifyCheckedChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearCheckedIndex(int index) {
        if (index > mSelectedModels.size() - 1) {
            return;
        }
        VelrotorAlbumModel model = mSelectedModels.get(index);
        model.setCheckEnable(true);
        model.setNumber(0);
        mSelectedModels.remove(index);
        reloadAlbum();
        notifyCheckedChanged();
    }

    public void setAlbumType(int albumType) {
        // Reloads media with no callback, so no name list is sent to JavaScript.
        mAlbumType = albumType;
        getAlbumTypeNames(null);
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    public void setColumnCount(int columnCount) {
        // A new layout manager is installed because convert reads the span count from
        // mGridLayoutManager to size each item.
        mColumnCount = columnCount;
        if (mRecyclerView != null) {
            mGridLayoutManager = new GridLayoutManager(getContext(), mColumnCount);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
        }
    }

    public void setSelectNumColor(String color){
        this.mSelectNumColor = color;
    }

    public void setCollectColor(String color){

    }

    public int getMaxImageCount() {
        return mMaxImageCount;
    }

    public void setMaxImageCount(int maxImageCount) {
        mMaxImageCount = maxImageCount;
    }

    public int getMaxVideoCount() {
        return mMaxVideoCount;
    }

    public void setMaxVideoCount(int maxVideoCount) {
        mMaxVideoCount = maxVideoCount;
    }

    public List<VelrotorAlbumModel> getSelectedModels() {
        // This is the live list, so changing it bypasses reloadAlbum and notifyCheckedChanged.
        return mSelectedModels;
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        mCheckedChangedListener = listener;
    }

    private void notifyCheckedChanged() {
        if (mCheckedChangedListener != null) {
            mCheckedChangedListener.onChanged(mSelectedModels);
        }
    }

    /**
     * Its data list is owned and rebuilt by the loading methods above. Positions refer to that
     * list, custom buttons included.
     */
    private DataAdapter<VelrotorAlbumModel> mAdapter = new DataAdapter<VelrotorAlbumModel>() {
        @Override
        public int getLayoutId(int viewType) {
            return R.layout.velrotor_album_item;
        }

        @Override
        public void convert(final VH holder, final VelrotorAlbumModel data, final int position) {
            RoundRelativeLayout itemLayout = (RoundRelativeLayout) holder.getView(R.id.item_layout);
            itemLayout.setRound(mRound);
            // The position is stored as a tag so the click listeners can look up the model without
            // holding the holder.
            itemLayout.setTag(position);
            itemLayout.setOnClickListener(mItemClickListener);

            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Makes each item about as tall as its column is wide. A 1080 px grid with 4 spans, no
            // padding and a 3 px left margin gives 270 - 6 = 264.
            params.height = (mGridLayoutManager.getWidth() / mGridLayoutManager.getSpanCount() - holder.itemView.getPaddingLeft() * 2 - ((ViewGroup.MarginLayoutParams) params).leftMargin * 2);

            ImageView imageView = (ImageView) holder.getView(R.id.imageView);
            Glide.with(getContext())
                    .load(data.getPath())
                    .into(imageView);

            TextView timeTextView = (TextView) holder.getView(R.id.timeTextView);
            if (data.getType() == 2) {
                timeTextView.setVisibility(View.VISIBLE);
                // Shown as minutes and seconds only: 125 gives "02:05", and 3725 also gives
                // "02:05", since the minutes wrap at 60.
                int duration = data.getVideoDuration();
                int s = duration % 60;
                int m = (duration / 60) % 60;
                String content = String.format("%02d:%02d", m, s);
                holder.setText(R.id.timeTextView, content);
            } else {
                timeTextView.setVisibility(View.GONE);
            }

            ImageView locationImageView = (ImageView) holder.getView(R.id.location_id);
            // The icon appears only for a positive longitude. A custom icon is loaded when one is
            // set; otherwise the layout's own image stays.
            if(mShowLocation && data.getLongitude() > 0){
                locationImageView.setVisibility(View.VISIBLE);
                if(mLocationImage != null && mLocationImage.length() > 0){
                    Glide.with(getContext()).load(mLocationImage).into(locationImageView);
                }
            }else{
                locationImageView.setVisibility(View.GONE);
            }

            TextView checkTextView = (TextView) holder.getView(R.id.checkTextView);
            LinearLayout checkClickLayout = (LinearLayout) holder.getView(R.id.check_click_layout);
            LinearLayout coverLayout = (LinearLayout) holder.getView(R.id.cover_layout);
            // Custom buttons show none of the selection controls or the location icon.
            if (data.getType() == 3) {
                checkTextView.setVisibility(View.GONE);
                checkClickLayout.setVisibility(View.GONE);
                coverLayout.setVisibility(View.GONE);
                locationImageView.setVisibility(View.GONE);
            } else {
                checkTextView.setVisibility(View.VISIBLE);
                if (data.getNumber() > 0) {
                    if(mSelectNum){
                        checkTextView.setText(String.valueOf(data.getNumber()));
                        checkTextView.setBackgroundResource(R.drawable.color6);
                        if(mSelectNumColor != null){
                            // The cast needs color6 to be a shape drawable; the override recolors
                            // it to mSelectNumColor.
                            GradientDrawable background = (GradientDrawable)checkTextView.getBackground();
                            background.setColor(Color.parseColor(mSelectNumColor));
                        }
                    }else{
                        checkTextView.setBackgroundResource(R.drawable.check_on_blue);
                    }
                } else {
                    checkTextView.setText("");
                    checkTextView.setBackgroundResource(R.drawable.check_off);
                }
                checkClickLayout.setVisibility(View.VISIBLE);
                checkClickLayout.setTag(position);
                checkClickLayout.setOnClickListener(mCheckClickListener);
                // The cover is visible exactly when reloadAlbum has made the item uncheckable.
                coverLayout.setVisibility(data.isCheckEnable() ? View.GONE : View.VISIBLE);
            }
        }

        private View.OnClickListener mItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Type 1 opens the image browser, type 3 sends the button's tag to JavaScript, and
                // type 2 starts the video preview activity.
                int position = (int) v.getTag();
                if (position >= 0 && position < getDatas().size()) {
                    final VelrotorAlbumModel model = getDatas().get(position);
                    if (model.getType() == 1) {
                        MNImageBrowser.with(getContext())
                                .setImageEngine(mImageEngine)
                                .setImageUrl(model.getPath())
                                .show(v);
                    } else if (model.getType() == 3) {
                        CallbackUtil.onKeepAliveCallback("onClickCustomButton", model.getMimeType(), mEventCallback);
                    }else if(model.getType() == 2){
                        Intent intent = new Intent(getContext(), VelrotorVideoPreviewActivity.class);
                        intent.putExtra(VelrotorVideoPreviewActivity.KEY_VIDEO_URL, model.getPath());
                        getContext().startActivity(intent);
                    }
                }
            }
        };


        private View.OnClickListener mCheckClickListener = new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(final View v) {
                int position = (int) v.getTag();
                if (position >= 0 && position < getDatas().size()) {
                    final VelrotorAlbumModel model = getDatas().get(position);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("imagePath",model.getPath());
                    // A positive number is the only mark of selection here, so toggling depends on
                    // reloadAlbum having numbered the item.
                    if (model.getNumber() > 0) {
                        mSelectedModels.remove(model);
                        jsonObject.put("state",false);
                    } else {
                        model.setNumber(0);
                        mSelectedModels.add(model);
                        jsonObject.put("state",true);
                    }
                    // Renumbering happens before the listener and the JS event, so both see the
                    // updated order. The event carries "imagePath" and "state".
                    reloadAlbum();
                    notifyCheckedChanged();
                    CallbackUtil.onKeepAliveCallback("onCheckedChanged", jsonObject, mEventCallback);
                }
            }
        };

        // Lets the image browser load full-size images through Glide.
        @SuppressLint("NewApi")
        private ImageEngine mImageEngine = new ImageEngine() {
            @Override
            public void loadImage(Context context, String imageUrl, ImageView imageView, View progressBar) {
                Glide.with(context)
                        .load(imageUrl)
                        .into(imageView);
            }
        };
    };

    /**
     * Converts density-independent pixels to whole pixels, truncating: 1.5 dp at density 2.75 is
     * 4.125, returned as 4.
     */
    public int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }
}
