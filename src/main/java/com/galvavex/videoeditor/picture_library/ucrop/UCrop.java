/*
 * Collects crop parameters in a Bundle and launches CropActivity with them. of() sets the source
 * and destination Uris, and withOptions() merges the aspect ratio, maximum size and flags. The
 * caller receives the result in onActivityResult under the given requestCode.
 */
package com.galvavex.videoeditor.picture_library.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 图片裁剪入口: UCrop.of(源, 输出).withOptions(options).start(activity, requestCode);
 * 结果 RESULT_OK 时输出文件已写好.
 */
public class UCrop {
    public static final String EXTRA_INPUT_URI = "com.galvavex.videoeditor.crop.input";
    public static final String EXTRA_OUTPUT_URI = "com.galvavex.videoeditor.crop.output";
    public static final String EXTRA_ASPECT_RATIO_X = "com.galvavex.videoeditor.crop.ratio_x";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.galvavex.videoeditor.crop.ratio_y";
    public static final String EXTRA_MAX_SIZE_X = "com.galvavex.videoeditor.crop.max_width";
    public static final String EXTRA_MAX_SIZE_Y = "com.galvavex.videoeditor.crop.max_height";
    public static final String EXTRA_HIDE_BOTTOM_CONTROLS = "com.galvavex.videoeditor.crop.hide_bottom";
    public static final String EXTRA_FREE_STYLE_CROP = "com.galvavex.videoeditor.crop.free_style";

    /**
     * Each builder has its own intent and extras, and start() puts the current extras into the
     * intent each time it is called.
     */
    private final Intent intent = new Intent();
    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        // Keys already present are overwritten, so a later withOptions call wins over an earlier
        // one.
        extras.putAll(options.getBundle());
        return this;
    }

    public void start(Activity activity, int requestCode) {
        // The explicit class makes the intent go to this app's CropActivity.
        intent.setClass(activity, CropActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪选项
     */
    public static class Options {
        private final Bundle bundle = new Bundle();

        public Bundle getBundle() {
            return bundle;
        }

        /**
         * 允许的手势(缩放、旋转、全部), 本裁剪界面只居中裁剪, 不用手势
         */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
        }

        public void setHideBottomControls(boolean hide) {
            bundle.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            bundle.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
        }

        /**
         * CropActivity uses the whole image when either value is 0 or negative.
         */
        public void withAspectRatio(float x, float y) {
            bundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
            bundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        }

        /**
         * CropActivity only scales when both values are positive.
         */
        public void withMaxResultSize(int width, int height) {
            bundle.putInt(EXTRA_MAX_SIZE_X, width);
            bundle.putInt(EXTRA_MAX_SIZE_Y, height);
        }
    }
}
