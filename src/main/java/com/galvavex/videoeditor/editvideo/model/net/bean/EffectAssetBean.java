/*
 * Data holder for one effect entry: a text label plus cover, color and mask url strings, each with
 * a getter and setter. toString prints all four in quotes.
 */
package com.galvavex.videoeditor.editvideo.model.net.bean;

public class EffectAssetBean {

    /**
     * The fields have no initializers, so each one reads null until it is set.
     */
    String text;
    String coverurl;
    String colorurl;
    String maskurl;

    @Override
    public String toString() {
        return "EffectAssetBean{" +
                "text='" + text + '\'' +
                ", coverurl='" + coverurl + '\'' +
                ", colorurl='" + colorurl + '\'' +
                ", maskurl='" + maskurl + '\'' +
                '}';
    }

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
}
