/*
 * Describes the old-movie config as a title plus a list of asset groups, where the list position
 * marks the kind of group.
 */
package com.galvavex.videoeditor.editvideo.model.net.bean;

import java.util.List;

/**
 * 老电影素材配置: group 0 pictures, group 1 music, group 2 sticker videos.
 */
public class OldStyleInfoBean {

    String text;
    /**
     * Callers read groups by position, so the order of this list matters. Null until set.
     */
    List<OldStyleGroupBean> assets;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<OldStyleGroupBean> getAssets() {
        return assets;
    }

    public void setAssets(List<OldStyleGroupBean> assets) {
        this.assets = assets;
    }

    @Override
    public String toString() {
        // The groups print through the list's toString.
        return "OldStyleInfoBean{" +
                "text='" + text + '\'' +
                ", assets=" + assets +
                '}';
    }
}
