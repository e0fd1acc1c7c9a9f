/*
 * Entry point for the picker. It holds the calling activity weakly, hands out SelectionBuilder
 * objects and offers preview shortcuts. It also packs and unpacks the selection list under the
 * selection extra key.
 */
package com.galvavex.videoeditor.picture_library.lib;

import android.app.Activity;
import android.content.Intent;

import com.galvavex.videoeditor.picture_library.lib.config.PictureMimeType;
import com.galvavex.videoeditor.picture_library.lib.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册入口: PictureSelector.create(activity).openGallery(...)...forResult(...)
 */
public final class PictureSelector {
    public static final String EXTRA_SELECTION = "selection";

    /**
     * Held weakly so a pending selector does not keep a finished activity alive; getActivity may
     * return null.
     */
    private final WeakReference<Activity> mActivity;

    private PictureSelector(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * @param chooseMode PictureMimeType.ofAll()、ofImage()、ofVideo()
     */
    public SelectionBuilder openGallery(int chooseMode) {
        return new SelectionBuilder(this, chooseMode);
    }

    /**
     * 只用于外部预览时设置主题
     */
    public SelectionBuilder themeStyle(int themeStyleId) {
        // Uses ofImage only to carry the theme, and this builder also resets the shared config.
        return new SelectionBuilder(this, PictureMimeType.ofImage()).theme(themeStyleId);
    }

    /**
     * 播放一段音频
     */
    public void externalPictureAudio(String path) {
        MediaPreviewActivity.start(getActivity(), path, PictureMimeType.ofAudio());
    }

    /**
     * 从 onActivityResult 的 Intent 中取出选择结果
     */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // A missing intent, or an extra that is not a List, yields an empty list, never null.
        if (data != null) {
            Object list = data.getSerializableExtra(EXTRA_SELECTION);
            if (list instanceof List) {
                return (List<LocalMedia>) list;
            }
        }
        return new ArrayList<>();
    }

    public static Intent resultIntent(List<LocalMedia> data) {
        // Copied into an ArrayList so the extra is Serializable whatever list type was passed.
        return new Intent().putExtra(EXTRA_SELECTION, new ArrayList<>(data));
    }

    Activity getActivity() {
        return mActivity.get();
    }
}
