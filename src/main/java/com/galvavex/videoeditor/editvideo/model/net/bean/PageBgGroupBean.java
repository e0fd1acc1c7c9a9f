/*
 * Data holder for a labelled group of PageBgAssetBean entries. PageBgModel reads the group at
 * index 0 as background images and the group at index 1 as music.
 */
package com.galvavex.videoeditor.editvideo.model.net.bean;

import java.util.List;

public class PageBgGroupBean {
    String text;
    List<PageBgAssetBean> assets;

    @Override
    public String toString() {
        return "PageBgGroupBean{" +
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

    public List<PageBgAssetBean> getAssets() {
        return assets;
    }

    public void setAssets(List<PageBgAssetBean> assets) {
        this.assets = assets;
    }
}
