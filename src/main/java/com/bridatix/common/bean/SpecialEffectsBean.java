/*
 * Describes one special effect item: either an MV effect given by a JSON path plus color and mask
 * paths, or a material effect given by a preview picture and material paths. The two argument
 * constructors each fill one of these groups and leave the other null; isMv marks the MV group
 * when set through the first constructor or setMv. Most fields are public and also have getters
 * and setters, so both routes reach the same value; only startTimeOfUs is private.
 */
package com.bridatix.common.bean;

/**
 * 特效
 */
public class SpecialEffectsBean {

    public String name;
    public String jsonPath;
    public String picPath;
    public String materialName;
    public String materialPath;
    public String materialNamePath;//素材全路径
    public boolean isMv = false;//是不是mv特效
    public String colorPath;//mv colorPath
    public String maskPath;//mv maskPath
    public boolean hasLocal = false;
    public boolean hasDownLoading = false;
    /**
     * Start time in microseconds; divide by Constant.ONE_SECONDS_US to get seconds, so 1,500,000
     * us is 1.5 s.
     */
    private long startTimeOfUs = 0;//us
    public int tx_id;

    public SpecialEffectsBean() {

    }
    /**
     * Sets isMv from the last argument; picPath and the material fields stay null.
     */
    public SpecialEffectsBean(String name, String jsonPath, String colorPath, String maskPath, boolean isMV) {
        this.name = name;
        this.jsonPath = jsonPath;
        this.colorPath = colorPath;
        this.maskPath = maskPath;
        this.isMv = isMV;
    }

    /**
     * isMv stays false, and jsonPath, colorPath and maskPath stay null; titleName goes into name
     * and the last argument into materialNamePath.
     */
    public SpecialEffectsBean(String titleName, String picPath, String materialPath, String materialName, String path) {
        this.name = titleName;
        this.picPath = picPath;
        this.materialPath = materialPath;
        this.materialName = materialName;
        this.materialNamePath = path;
    }

    public void setStartTimeOfUs(long startTimeOfUs) {
        this.startTimeOfUs = startTimeOfUs;
    }

    public long getStartTimeOfUs() {
        return startTimeOfUs;
    }

    public boolean isHasLocal() {
        return hasLocal;
    }

    public void setHasLocal(boolean hasLocal) {
        this.hasLocal = hasLocal;
    }

    public boolean isHasDownLoading() {
        return hasDownLoading;
    }

    public void setHasDownLoading(boolean hasDownLoading) {
        this.hasDownLoading = hasDownLoading;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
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

    /**
     * Reads the same value as the public isMv field; the matching setter is named setMv.
     */
    public boolean isMv() {
        return isMv;
    }

    public void setMv(boolean mv) {
        isMv = mv;
    }

    public String getColorPath() {
        return colorPath;
    }

    public void setColorPath(String colorPath) {
        this.colorPath = colorPath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public int getTx_id() {
        return tx_id;
    }

    public void setTx_id(int tx_id) {
        this.tx_id = tx_id;
    }
}
