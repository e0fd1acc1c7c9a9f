/*
 * Holder for the foreground config: a title and the list of foreground asset groups.
 */
package com.galvavex.videoeditor.shoot.bean;

import java.util.List;

/**
 * 前景素材配置 (shot.json): the groups of foreground assets.
 */
public class ForegroundInfoBean {

    String text;
    /**
     * May be null when the config has no groups; callers iterating it must check first.
     */
    List<ForegroundAssetsGroupBean> assets;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<ForegroundAssetsGroupBean> getAssets() {
        return assets;
    }

    public void setAssets(List<ForegroundAssetsGroupBean> assets) {
        this.assets = assets;
    }

    @Override
    public String toString() {
        // Includes each group through the list's own formatting.
        return "ForegroundInfoBean{" +
                "text='" + text + '\'' +
                ", assets=" + assets +
                '}';
    }
}
