/*
 * Top-level holder for the segment config: a title and the list of asset groups that
 * SelectSegmentTypeActivity walks by index to build its buttons.
 */
package com.galvavex.videoeditor.segmentDemo.bean;

import java.util.List;

/**
 * 抠像素材配置 (segment .json): the groups of segment assets.
 */
public class SegmentInfoBean {

    String text;
    /**
     * May be null; addTypes checks for that before iterating.
     */
    List<SegmentAssetGroupBean> assets;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<SegmentAssetGroupBean> getAssets() {
        return assets;
    }

    public void setAssets(List<SegmentAssetGroupBean> assets) {
        this.assets = assets;
    }

    @Override
    public String toString() {
        // Nests each group's own toString through the list's formatting.
        return "SegmentInfoBean{" +
                "text='" + text + '\'' +
                ", assets=" + assets +
                '}';
    }
}
