/*
 * Describes one filter or mask item in a list: a title plus either a drawable resource id with an
 * optional LanSongFilter object, or a set of picture, video and material paths. The constructor
 * used decides which fields are set, and the rest stay null or zero. Because it is Serializable,
 * the LanSongFilter and FilterLibrary.FilterType fields are written along with it, and Java
 * serialization fails with NotSerializableException if their runtime types are not serializable.
 */
package com.bridatix.common.bean;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.videoeditor.oldVersion.FilterLibrary;

import java.io.Serializable;

public class FilterBean implements Serializable {
    private String titleName;
    /**
     * Public and also exposed through getScale and setScale; both routes reach the same value, and
     * since no constructor sets it, it starts at 0.
     */
    public float scale;
    private int resId;
    private LanSongFilter filter;
    private FilterLibrary.FilterType type;

    /**
     * Default false; isSelected and setSelected wrap this same public field.
     */
    public boolean selected = false;
    private String picPath;// 遮罩图片路径
    private String videoPath;// 遮罩视频地址
    private String materialPath;//素材路径
    private String materialName;//素材名字
    private String materialNamePath;//素材全路径


    public FilterBean(String titleName, int resId) {
        this.titleName = titleName;
        this.resId = resId;
    }

    public FilterBean(String titleName, int resId, LanSongFilter filter) {
        this.titleName = titleName;
        this.resId = resId;
        this.filter = filter;
    }

    /**
     * Mask-image form: videoPath, resId and filter stay unset, and the last argument is stored as
     * materialNamePath.
     */
    public FilterBean(String titleName, String picPath, String materialPath, String materialName, String path) {
        this.titleName = titleName;
        this.picPath = picPath;
        this.materialPath = materialPath;
        this.materialName = materialName;
        this.materialNamePath = path;
    }

    /**
     * Same as the five-argument form with videoPath inserted after picPath; all six parameters are
     * Strings, so a swapped argument order still compiles.
     */
    public FilterBean(String titleName, String picPath, String videoPath, String materialPath, String materialName, String path) {
        this.titleName = titleName;
        this.picPath = picPath;
        this.videoPath = videoPath;
        this.materialPath = materialPath;
        this.materialName = materialName;
        this.materialNamePath = path;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public LanSongFilter getFilter() {
        return filter;
    }

    public void setFilter(LanSongFilter filter) {
        this.filter = filter;
    }

    public FilterLibrary.FilterType getType() {
        return type;
    }

    public void setType(FilterLibrary.FilterType type) {
        this.type = type;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getMaterialPath() {
        return materialPath;
    }

    public void setMaterialPath(String materialPath) {
        this.materialPath = materialPath;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getMaterialNamePath() {
        return materialNamePath;
    }

    public void setMaterialNamePath(String materialNamePath) {
        this.materialNamePath = materialNamePath;
    }
}
