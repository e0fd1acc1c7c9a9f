/*
 * An ImageEngine that loads through Glide, shared as a single instance created on first request.
 */
package com.galvavex.videoeditor.picture_library.lib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.picture_library.lib.engine.ImageEngine;

/**
 * 用 Glide 加载相册图片(视频取首帧)
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // The path string goes straight to Glide as the model. Glide.with(context) binds the
        // request to that context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }
}
