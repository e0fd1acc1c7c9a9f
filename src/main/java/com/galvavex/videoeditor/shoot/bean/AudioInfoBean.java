/*
 * Holder for the music config: a title and a list of the shoot-package AudioAssetBean, which
 * carries its fields through the editor's bean it extends.
 */
package com.galvavex.videoeditor.shoot.bean;

import java.util.List;

/**
 * 音乐素材配置 (music.json): the list of music assets.
 */
public class AudioInfoBean {

    String text;
    /**
     * The element type is the shoot subclass, so the entries are instances of that subclass.
     */
    List<AudioAssetBean> assets;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<AudioAssetBean> getAssets() {
        return assets;
    }

    public void setAssets(List<AudioAssetBean> assets) {
        this.assets = assets;
    }

    @Override
    public String toString() {
        // Prints the title and each asset through the list's formatting.
        return "AudioInfoBean{" +
                "text='" + text + '\'' +
                ", assets=" + assets +
                '}';
    }
}
