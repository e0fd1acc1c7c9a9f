/*
 * Data holder pairing a text label with a list of AudioAssetBean entries. It has a getter and
 * setter for each field and a toString that prints both.
 */
package com.galvavex.videoeditor.editvideo.model.net.bean;

import java.util.List;

public class AudioEffectBean {

    String text;

    List<AudioAssetBean> assets;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<AudioAssetBean> getAssets() {
        return assets;
    }

    public void setAssets(List<AudioAssetBean> assets) {
        this.assets = assets;
    }

    @Override
    public String toString() {
        return "AudioEffectBean{" +
                "text='" + text + '\'' +
                ", assets=" + assets +
                '}';
    }
}
