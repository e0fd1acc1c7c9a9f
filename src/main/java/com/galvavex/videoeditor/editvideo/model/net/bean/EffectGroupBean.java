/*
 * Data holder for a labelled group of EffectAssetBean entries. It has getters and setters for the
 * text and the list, and a toString printing both.
 */
package com.galvavex.videoeditor.editvideo.model.net.bean;

import java.util.List;

public class EffectGroupBean {
    String text;
    List<EffectAssetBean> assets;

    @Override
    public String toString() {
        return "EffectGroupBean{" +
                "text='" + text + '\'' +
                ", assets=" + assets +
                '}';
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<EffectAssetBean> getAssets() {
        return assets;
    }

    public void setAssets(List<EffectAssetBean> assets) {
        this.assets = assets;
    }
}
