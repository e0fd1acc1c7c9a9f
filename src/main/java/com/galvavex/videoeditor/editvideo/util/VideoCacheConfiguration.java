/*
 * Plain Serializable holder for one draft's or work's configuration, with one getter and setter
 * per field and no validation or logic. Being Serializable lets a list of these travel as an
 * intent extra, as DemoUtil does when it opens the preview player.
 */
package com.galvavex.videoeditor.editvideo.util;

import java.io.Serializable;

/**
 * 草稿或作品的配置（configuration.json）：草稿 json 的位置、封面、名称、更新时间、时长，
 * isfinish 为 "1" 草稿、"2" 已导出，videoPath / bridatixBoxvideoPath 为导出的视频
 */
public class VideoCacheConfiguration implements Serializable {
    /**
     * Path of the draft JSON file. jsonFileDir is kept as its own field, and nothing here derives
     * one from the other.
     */
    private String jsonPath;
    private String jsonFileDir;
    private String thumbnailPath;
    private String bitmapPath;
    private String customName;
    private String updateTime;
    /**
     * A primitive long, so it reads 0 when never set, while the String fields read null.
     */
    private long videoDuration;
    /**
     * Stored as a String rather than a number, so checks must compare with equals against the
     * string codes.
     */
    private String isfinish;
    private String videoPath;
    /**
     * A second exported-video path kept alongside videoPath; both stay null until set.
     */
    private String bridatixBoxvideoPath;

    public String getJsonPath() {
        return jsonPath;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public String getJsonFileDir() {
        return jsonFileDir;
    }

    public void setJsonFileDir(String jsonFileDir) {
        this.jsonFileDir = jsonFileDir;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getIsfinish() {
        return isfinish;
    }

    public void setIsfinish(String isfinish) {
        this.isfinish = isfinish;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getBridatixBoxvideoPath() {
        return bridatixBoxvideoPath;
    }

    public void setBridatixBoxvideoPath(String bridatixBoxvideoPath) {
        this.bridatixBoxvideoPath = bridatixBoxvideoPath;
    }
}
