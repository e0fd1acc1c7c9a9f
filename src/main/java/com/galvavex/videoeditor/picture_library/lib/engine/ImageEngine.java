/*
 * One-method contract that the grid adapter calls to draw each thumbnail from the media path into
 * its ImageView.
 */
package com.galvavex.videoeditor.picture_library.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * 相册的图片加载引擎, 由调用方传入
 */
public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
