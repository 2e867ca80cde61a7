/*
 * Holds one album grid item's media facts (path, size, dimensions, bucket, location, duration)
 * plus selection state, filled through plain setters and read through getters. compareTo orders
 * items by date, largest first. So sorting a list puts the newest media at the head. Duration is
 * stored in milliseconds, and the only accessor is getVideoDuration, which reports whole seconds.
 */
package com.velrotor.album.component;

/**
 * One grid item: an image (type 1), a video (type 2) or a custom button (type 3). Models sort newest
 * first by date.
 */
public class VelrotorAlbumModel implements Comparable<VelrotorAlbumModel> {

    private String path;
    private String title;
    private int type;
    private String mimeType;
    private String desc;
    private long size;
    private long date;
    private int width;
    private int height;
    private String bucketId;
    private String bucketName;
    private double latitude;
    private double longitude;
    /**
     * Starts true, so a freshly built item can be checked until a caller turns it off.
     */
    private boolean checkEnable = true;
    private int number;
    private String symbolicLink;
    private String clearPath;
    /**
     * In milliseconds, as MediaStore's DURATION column gives it.
     */
    private int duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isCheckEnable() {
        return checkEnable;
    }

    public void setCheckEnable(boolean checkEnable) {
        this.checkEnable = checkEnable;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getSymbolicLink() {
        return symbolicLink;
    }

    public void setSymbolicLink(String symbolicLink) {
        this.symbolicLink = symbolicLink;
    }

    public String getClearPath() {
        return clearPath;
    }

    public void setClearPath(String clearPath) {
        this.clearPath = clearPath;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The video's length in whole seconds.
     */
    public int getVideoDuration() {
        // Integer division drops the remainder. For example, 1999 ms gives 1 and 999 ms gives 0,
        // so clips under a second report 0.
        return duration / 1000;
    }

    @Override
    public int compareTo(VelrotorAlbumModel other) {
        // The arguments are swapped, so the larger date sorts first. With dates 100 and 200,
        // comparing the 100 item to the 200 item returns Long.compare(200, 100) = 1, so it sorts
        // after. Long.compare also avoids overflowing an int, which subtracting two long dates
        // could do.
        return Long.compare(other.date, date);
    }
}
