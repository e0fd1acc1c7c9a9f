/*
 * Plain data holder pairing a text label with a list of ForegroundAssetBean entries, read and
 * replaced through getters and setters; toString prints both fields.
 */
package com.galvavex.videoeditor.shoot.bean;

import java.util.List;

public class ForegroundAssetsGroupBean {
    String text;
    List<ForegroundAssetBean> assets;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<ForegroundAssetBean> getAssets() {
        return assets;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * through getAssets.
     */
    public void setAssets(List<ForegroundAssetBean> assets) {
        this.assets = assets;
    }

    @Override
    public String toString() {
        return "ForegroundAssetsGroupBean{" +
                "text='" + text + '\'' +
                ", assets=" + assets +
                '}';
    }
}
