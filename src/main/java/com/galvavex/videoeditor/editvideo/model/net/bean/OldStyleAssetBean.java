/*
 * Describes one old-movie asset. It has a title, image, music, video and cover urls, and a
 * duration in whole seconds. Any of the urls may be unset for a given asset. Each field has a
 * getter and setter, and toString prints them all.
 */
package com.galvavex.videoeditor.editvideo.model.net.bean;

/**
 * One old-style asset; the urls are relative to the config's host, duration in seconds.
 */
public class OldStyleAssetBean {

    String text;
    /**
     * The urls are stored exactly as received. Nothing here joins them to a host or checks them.
     */
    String imageurl;
    String musicurl;
    String videourl;
    String coverurl;
    /**
     * Whole seconds, defaulting to 0 when missing.
     */
    int duration;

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

    public String getMusicurl() {
        return musicurl;
    }

    public void setMusicurl(String musicurl) {
        this.musicurl = musicurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Unset urls print as null, which tells a missing field apart from an empty one in logs.
        return "OldStyleAssetBean{" +
                "text='" + text + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", musicurl='" + musicurl + '\'' +
                ", videourl='" + videourl + '\'' +
                ", coverurl='" + coverurl + '\'' +
                ", duration=" + duration +
                '}';
    }
}
