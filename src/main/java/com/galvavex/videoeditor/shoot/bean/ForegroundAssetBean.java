/*
 * Plain getter/setter holder for one foreground entry with a label, a cover URL and three content
 * URLs. Nothing here enforces whether imageurl or the colorurl/maskurl pair is filled, so readers
 * must test each for null.
 */
package com.galvavex.videoeditor.shoot.bean;

/**
 * One foreground asset: a picture (imageurl) or a colour + mask video pair.
 */
public class ForegroundAssetBean {

    String text;
    /**
     * Kept apart from the content URLs below, so an entry can have a cover whichever content form
     * it uses.
     */
    String coverurl;
    String imageurl;
    /**
     * colorurl and maskurl are separate fields; either can be null without the other being null.
     */
    String colorurl;
    String maskurl;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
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

    @Override
    public String toString() {
        // Lists all five URLs and the label; unset fields appear as 'null'.
        return "ForegroundAssetBean{" +
                "text='" + text + '\'' +
                ", coverurl='" + coverurl + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", colorurl='" + colorurl + '\'' +
                ", maskurl='" + maskurl + '\'' +
                '}';
    }
}
