/*
 * Describes the page-background config as a title plus a list of groups, where the list position
 * marks the kind of group.
 */
package com.galvavex.videoeditor.editvideo.model.net.bean;

import java.util.List;

/**
 * 页面背景素材配置: group 0 pictures, group 1 music.
 */
public class PageBgInfoBean {

    String text;
    /**
     * Callers read groups by position. Null until set.
     */
    List<PageBgGroupBean> assets;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<PageBgGroupBean> getAssets() {
        return assets;
    }

    public void setAssets(List<PageBgGroupBean> assets) {
        this.assets = assets;
    }

    @Override
    public String toString() {
        // The groups print through the list's toString.
        return "PageBgInfoBean{" +
                "text='" + text + '\'' +
                ", assets=" + assets +
                '}';
    }
}
