package com.galvavex.videoeditor.shoot.bean;

/**
 * One music asset; duration is in seconds.
 */
public class AudioAssetBean {

    String text;
    String mp3url;
    int duration;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMp3url() {
        return mp3url;
    }

    public void setMp3url(String mp3url) {
        this.mp3url = mp3url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "AudioAssetBean{" +
                "text='" + text + '\'' +
                ", mp3url='" + mp3url + '\'' +
                ", duration=" + duration +
                '}';
    }
}
