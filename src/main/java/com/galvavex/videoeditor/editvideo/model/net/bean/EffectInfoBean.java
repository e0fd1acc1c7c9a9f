/*
 * Describes the effect config: a title and its list of effect groups.
 */
package com.galvavex.videoeditor.editvideo.model.net.bean;

import java.util.List;

/**
 * 特效素材配置: the groups of effects.
 */
public class EffectInfoBean {

    String text;
    /**
     * Null until set, as in the other config beans.
     */
    List<EffectGroupBean> assets;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<EffectGroupBean> getAssets() {
        return assets;
    }

    public void setAssets(List<EffectGroupBean> assets) {
        this.assets = assets;
    }

    @Override
    public String toString() {
        // The groups print through the list's toString, so a long config gives a long string.
        return "EffectInfoBean{" +
                "text='" + text + '\'' +
                ", assets=" + assets +
                '}';
    }
}
