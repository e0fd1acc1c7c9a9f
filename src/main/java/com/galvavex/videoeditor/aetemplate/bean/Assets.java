/*
 * Holds one template asset's fields as plain mutable data: an id, text, width and height, a shot
 * count, a duration and seven URL strings. The getters and setters read and write the fields
 * directly. toString prints every field under the label "VideoInfo". Nothing is checked or
 * derived, so callers get back exactly what was set.
 */
package com.galvavex.videoeditor.aetemplate.bean;

public class Assets {
    /**
     * Numeric fields start at zero and string fields start as null until a setter runs.
     */
    private int assetid;
    private String text;
    private int width;
    private int height;
    private int shot;//镜头数
    private float duration;

    /**
     * The URLs are kept as plain strings and are neither parsed nor checked.
     */
    private String jsonurl;
    private String colorurl;
    private String maskurl;
    private String mp3url;
    private String bgurl;
    private String previewurl;
    private String coverurl;

    /**
     * This getter and the accessors below have no side effects and accept any value, including
     * null strings and negative numbers.
     */
    public int getAssetid() {
        return assetid;
    }

    public void setAssetid(int assetid) {
        this.assetid = assetid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public int getShot() {
        return shot;
    }

    public void setShot(int shot) {
        this.shot = shot;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getJsonurl() {
        return jsonurl;
    }

    public void setJsonurl(String jsonurl) {
        this.jsonurl = jsonurl;
    }

    public String getColorurl() {
        return colorurl;
    }

    public void setColorurl(String colorurl) {
        this.colorurl = colorurl;
    }

    public String getMaskurl() {
        return maskurl;
    }

    public void setMaskurl(String maskurl) {
        this.maskurl = maskurl;
    }

    public String getMp3url() {
        return mp3url;
    }

    public void setMp3url(String mp3url) {
        this.mp3url = mp3url;
    }

    public String getBgurl() {
        return bgurl;
    }

    public void setBgurl(String bgurl) {
        this.bgurl = bgurl;
    }

    public String getPreviewurl() {
        return previewurl;
    }

    public void setPreviewurl(String previewurl) {
        this.previewurl = previewurl;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    /**
     * Useful for logging: string fields are wrapped in single quotes, and unset ones print as
     * null.
     */
    @Override
    public String toString() {
        // The label reads "VideoInfo" rather than the class name, so log searches should use that
        // label.
        return "VideoInfo{" +
                "assetid=" + assetid +
                ", text='" + text + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", shot=" + shot +
                ", duration=" + duration +
                ", jsonurl='" + jsonurl + '\'' +
                ", colorurl='" + colorurl + '\'' +
                ", maskurl='" + maskurl + '\'' +
                ", mp3url='" + mp3url + '\'' +
                ", bgurl='" + bgurl + '\'' +
                ", previewurl='" + previewurl + '\'' +
                ", coverurl='" + coverurl + '\'' +
                '}';
    }
}
