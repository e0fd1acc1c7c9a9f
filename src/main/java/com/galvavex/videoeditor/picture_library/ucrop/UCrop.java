package com.galvavex.videoeditor.picture_library.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 图片裁剪入口: UCrop.of(源, 输出).withOptions(options).start(activity, requestCode);
 * 结果 RESULT_OK 时输出文件已写好, getOutput(data) 为输出 Uri.
 */
public class UCrop {
    public static final String EXTRA_INPUT_URI = "com.galvavex.videoeditor.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.galvavex.videoeditor.ucrop.OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = "com.galvavex.videoeditor.ucrop.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.galvavex.videoeditor.ucrop.AspectRatioY";
    public static final String EXTRA_MAX_SIZE_X = "com.galvavex.videoeditor.ucrop.MaxSizeX";
    public static final String EXTRA_MAX_SIZE_Y = "com.galvavex.videoeditor.ucrop.MaxSizeY";
    public static final String EXTRA_HIDE_BOTTOM_CONTROLS = "com.galvavex.videoeditor.ucrop.HideBottomControls";
    public static final String EXTRA_FREE_STYLE_CROP = "com.galvavex.videoeditor.ucrop.FreeStyleCrop";

    private final Intent mCropIntent = new Intent();
    private final Bundle mCropOptionsBundle = new Bundle();

    private UCrop(Uri source, Uri destination) {
        mCropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        mCropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        mCropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    public void start(Activity activity, int requestCode) {
        mCropIntent.setClass(activity, UCropActivity.class);
        mCropIntent.putExtras(mCropOptionsBundle);
        activity.startActivityForResult(mCropIntent, requestCode);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * 裁剪选项
     */
    public static class Options {
        private final Bundle mOptionBundle = new Bundle();

        public Bundle getOptionBundle() {
            return mOptionBundle;
        }

        /**
         * 允许的手势(缩放、旋转、全部), 本裁剪界面只居中裁剪, 不用手势
         */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
        }

        public void setHideBottomControls(boolean hide) {
            mOptionBundle.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            mOptionBundle.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
        }

        public void withAspectRatio(float x, float y) {
            mOptionBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
            mOptionBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        }

        public void withMaxResultSize(int width, int height) {
            mOptionBundle.putInt(EXTRA_MAX_SIZE_X, width);
            mOptionBundle.putInt(EXTRA_MAX_SIZE_Y, height);
        }
    }
}
