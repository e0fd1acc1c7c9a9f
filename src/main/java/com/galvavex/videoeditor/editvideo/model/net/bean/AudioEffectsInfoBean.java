/*
 * Describes the sound-effect config: a title and its list of effect groups.
 */
package com.galvavex.videoeditor.editvideo.model.net.bean;

import java.util.List;

/**
 * 音效素材配置: the groups of sound effects.
 */
public class AudioEffectsInfoBean {

    String text;
    /**
     * Null until set. Nothing here replaces a missing list with an empty one.
     */
    List<AudioEffectBean> assets;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<AudioEffectBean> getAssets() {
        return assets;
    }

    public void setAssets(List<AudioEffectBean> assets) {
        this.assets = assets;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, which prints each element's toString.
        return "AudioEffectsInfoBean{" +
                "text='" + text + '\'' +
                ", assets=" + assets +
                '}';
    }
}
