/*
 * Single-method callback that receives the LocalMedia of a video to start playing.
 */
package com.galvavex.videoeditor.picture_library.lib.listener;

import com.galvavex.videoeditor.picture_library.lib.entity.LocalMedia;

/**
 * 选中视频的播放回调
 */
public interface OnVideoSelectedPlayCallback {
    void startPlayVideo(LocalMedia media);
}
