/*
 * Mutable record of one template item. It holds its title; the URLs of its cover, preview video
 * and material; the fields jsonurl, colorurl, maskurl, mp3url and bgurl; its width, height, shot
 * count and duration; and a local video path. Every field is read and written through plain
 * getters and setters, except the two public download flags, which callers set directly.
 * isLandscape derives the orientation from width and height alone.
 */
package com.galvavex.videoeditor.aetemplate.bean;

/**
 * One template of a template search (title, cover, preview video, zip) and, once the zip is
 * unpacked, the paths of its files.
 */
public class PreviewAssetItemBean {
    private String title;
    private String cover_url;
    private String video_url;
    private String material_url;
    /**
     * Width and height stay 0 until they are set.
     */
    private int width;
    private int height;
    private int shot;
    private float duration;
    private String jsonurl;
    private String colorurl;
    private String maskurl;
    private String mp3url;
    private String bgurl;
    private String videoPath;

    /**
     * Both flags start false, and no method in this class changes them; only callers set them.
     */
    public boolean hasDownLoaded = false;
    public boolean isDownLoading = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getMaterial_url() {
        return material_url;
    }

    public void setMaterial_url(String material_url) {
        this.material_url = material_url;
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

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    //横屏模板
    public boolean isLandscape() {
        // True only when strictly wider than tall. A square template such as 720 x 720 is not
        // landscape, and neither is one whose sizes were never set (0 x 0).
        return width > height;
    }
}
