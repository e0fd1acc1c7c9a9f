package com.galvavex.videoeditor.date.entity;

/**
 * One uploaded picture of a feedback, as the upload call returned it.
 */
public class MediaPic {
    private int media_id;
    private String media_url;

    public int getMedia_id() {
        return media_id;
    }

    public void setMedia_id(int media_id) {
        this.media_id = media_id;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }
}
