/*
 * Plain holder for a text value and a list of Assets, filled through setters. toString prints
 * both, showing the list in its own toString form.
 */
package com.galvavex.videoeditor.aetemplate.bean;

import java.util.List;

/**
 * AE / VLog 素材配置: the list of template assets.
 */
public class AssetsInfo {

    String text;
    List<Assets> assets;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Assets> getAssets() {
        return assets;
    }

    public void setAssets(List<Assets> assets) {
        this.assets = assets;
    }

    @Override
    public String toString() {
        return "AssetsInfo{" +
                "text='" + text + '\'' +
                ", assets=" + assets +
                '}';
    }
}
