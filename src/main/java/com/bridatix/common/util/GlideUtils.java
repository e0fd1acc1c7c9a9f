/*
 * Thin wrappers over Glide that load a path into an ImageView, with or without center cropping or
 * a placeholder, tied to the given Context's lifecycle.
 */
package com.bridatix.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Glide 加载图片
 */
public class GlideUtils {

    /**
     * 加载图片, 无占位图
     *
     * @param centerCrop 是否居中裁剪
     */
    public static void loadImageNoDefault(Context context, String path, ImageView imageView, boolean centerCrop) {
        if (centerCrop) {
            Glide.with(context).load(path).transform(new CenterCrop()).into(imageView);
        } else {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * 加载图片, 加载中与失败时显示 placeholder
     */
    public static void loadImage(Context context, String path, ImageView imageView, int placeholder) {
        // The same resource serves as the placeholder while loading and as the error image, so a
        // failed load looks the same as a pending one.
        Glide.with(context).load(path).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
