/*
 * Serializable holder for the file paths of one template package (preview image, preview video, MV
 * color and mask, JSON and audio) plus its AE template name.
 */
package com.galvavex.videoeditor.aetemplate.util;

import java.io.Serializable;

/**
 * Java serialization writes all seven String fields, since none is marked transient.
 */
public class ZIPBean implements Serializable {

    /**
     * The fields are public and also have getters and setters; both routes read and write the same
     * values, and every field is null until something assigns it.
     */
    public String previewPath; //预览图path
    public String videoPath; //预览视频path
    public String mvColorPath; //MV color path
    public String mvMaskPath; //MV mask path
    public String jsonPath; //MV json文件
    public String audioPath; //MV 音乐文件
    public String aeName; //AE 模板名称

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getMvColorPath() {
        return mvColorPath;
    }

    public void setMvColorPath(String mvColorPath) {
        this.mvColorPath = mvColorPath;
    }

    public String getMvMaskPath() {
        return mvMaskPath;
    }

    public void setMvMaskPath(String mvMaskPath) {
        this.mvMaskPath = mvMaskPath;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAeName() {
        return aeName;
    }

    public void setAeName(String aeName) {
        this.aeName = aeName;
    }
}
