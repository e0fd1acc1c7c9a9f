/*
 * Describes one page-background asset. It has a title, image, music and cover urls, and a duration
 * in whole seconds. It matches the old-movie asset without the video url.
 */
package com.galvavex.videoeditor.editvideo.model.net.bean;

/**
 * One page-background asset; the urls are relative to the config's host, duration in seconds.
 */
public class PageBgAssetBean {

    String text;
    /**
     * The urls are kept exactly as received, with no joining or checks here.
     */
    String imageurl;
    String musicurl;
    String coverurl;
    /**
     * Whole seconds, defaulting to 0.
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
        // Unset fields print as null.
        return "PageBgAssetBean{" +
                "text='" + text + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", musicurl='" + musicurl + '\'' +
                ", coverurl='" + coverurl + '\'' +
                ", duration=" + duration +
                '}';
    }
}
