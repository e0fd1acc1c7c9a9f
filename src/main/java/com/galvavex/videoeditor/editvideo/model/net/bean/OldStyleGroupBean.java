/*
 * Data holder for a labelled group of OldStyleAssetBean entries. It has getters and setters for
 * the text and the list, and a toString printing both.
 */
package com.galvavex.videoeditor.editvideo.model.net.bean;

import java.util.List;

public class OldStyleGroupBean {
    String text;
    List<OldStyleAssetBean> assets;

    @Override
    public String toString() {
        return "OldStyleGroupBean{" +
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

    public List<OldStyleAssetBean> getAssets() {
        return assets;
    }

    public void setAssets(List<OldStyleAssetBean> assets) {
        this.assets = assets;
    }
}
