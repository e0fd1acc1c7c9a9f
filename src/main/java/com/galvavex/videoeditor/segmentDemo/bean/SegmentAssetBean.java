/*
 * Mutable holder for one asset entry: a display label plus image, mp3 and video URLs, each read
 * and written through plain getters and setters with no checks.
 */
package com.galvavex.videoeditor.segmentDemo.bean;

/**
 * One segment asset: a picture, a music or a video, by its group.
 */
public class SegmentAssetBean {

    /**
     * Any field may stay null; readers must check which URL an entry actually carries.
     */
    String text;
    String imageurl;
    String mp3url;
    String videourl;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getMp3url() {
        return mp3url;
    }

    public void setMp3url(String mp3url) {
        this.mp3url = mp3url;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    @Override
    public String toString() {
        // Null fields print as 'null' instead of throwing, so the string is usable for logging any
        // entry.
        return "SegmentAssetBean{" +
                "text='" + text + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", mp3url='" + mp3url + '\'' +
                ", videourl='" + videourl + '\'' +
                '}';
    }
}
