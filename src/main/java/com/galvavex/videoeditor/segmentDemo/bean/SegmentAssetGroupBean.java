/*
 * Plain holder for one named group of SegmentAssetBean entries, read by SegmentModel. Gson fills
 * it from the network response and fastjson fills it from the cached config file.
 */
package com.galvavex.videoeditor.segmentDemo.bean;

import java.util.List;

public class SegmentAssetGroupBean {
    /**
     * Label of the group; SegmentModel.loadAsset compares it, ignoring case, to pick out a group
     * it skips.
     */
    String text;
    List<SegmentAssetBean> assets;

    @Override
    public String toString() {
        return "SegmentAssetGroupBean{" +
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

    public List<SegmentAssetBean> getAssets() {
        return assets;
    }

    public void setAssets(List<SegmentAssetBean> assets) {
        this.assets = assets;
    }
}
