/*
 * Fluent setup of the shared picker options. The constructor calls SelectorConfig.reset() and
 * keeps the config it returns, and each working setter writes straight into that object, which
 * GalleryActivity later reads through getInstance. forResult stores the listener in a static field
 * and starts GalleryActivity, and the preview helpers open MediaPreviewActivity. The setters near
 * the end accept a value and do nothing.
 */
package com.galvavex.videoeditor.picture_library.lib;

import android.app.Activity;
import android.content.Intent;

import com.galvavex.videoeditor.picture_library.lib.config.PictureMimeType;
import com.galvavex.videoeditor.picture_library.lib.config.SelectorConfig;
import com.galvavex.videoeditor.picture_library.lib.engine.ImageEngine;
import com.galvavex.videoeditor.picture_library.lib.entity.LocalMedia;
import com.galvavex.videoeditor.picture_library.lib.listener.OnResultCallbackListener;
import com.galvavex.videoeditor.picture_library.lib.style.PictureCropParameterStyle;
import com.galvavex.videoeditor.picture_library.lib.style.PictureParameterStyle;
import com.galvavex.videoeditor.picture_library.lib.style.PictureWindowAnimationStyle;

import java.util.List;

/**
 * 相册的选项, 链式设置后 forResult 打开相册.
 */
public class SelectionBuilder {
    private final SelectorConfig config;
    private final PictureSelector selector;
    /**
     * Remembers an explicit maxSelectNum so that a later selectFor does not overwrite it.
     */
    private boolean maxSelectNumSet;

    public SelectionBuilder(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        config = SelectorConfig.reset();
        config.chooseMode = chooseMode;
    }

    /**
     * MediaPreviewActivity draws images with this engine; without it, image previews stay blank.
     */
    public SelectionBuilder loadImageEngine(ImageEngine engine) {
        config.imageEngine = engine;
        return this;
    }

    public SelectionBuilder theme(int themeStyleId) {
        config.themeStyleId = themeStyleId;
        return this;
    }

    public SelectionBuilder setPictureStyle(PictureParameterStyle style) {
        config.style = style;
        return this;
    }

    public SelectionBuilder setPictureCropStyle(PictureCropParameterStyle style) {
        config.cropStyle = style;
        return this;
    }

    public SelectionBuilder setPictureWindowAnimationStyle(PictureWindowAnimationStyle style) {
        config.windowAnimationStyle = style;
        return this;
    }

    public SelectionBuilder setLanguage(int language) {
        config.language = language;
        return this;
    }

    public SelectionBuilder setRequestedOrientation(int requestedOrientation) {
        config.requestedOrientation = requestedOrientation;
        return this;
    }

    /**
     * @param first    true 时选好后直接进入 type 对应的编辑界面, 不回调 onResult
     * @param type     4001 - 4016 编辑界面, 其它值按普通选择回调 onResult
     * @param maxCount 最多选择数, 后面调用的 maxSelectNum 优先
     */
    public SelectionBuilder selectFor(boolean first, int type, int maxCount) {
        // Call order matters for the cap: maxSelectNum(3) followed by selectFor(..., 9) keeps 3.
        // selectFor(..., 9) on its own, or placed first, sets 9, and a later maxSelectNum then
        // replaces it.
        config.first = first;
        config.type = type;
        // maxCount is always stored, even when maxSelectNum takes precedence.
        config.maxCount = maxCount;
        if (!maxSelectNumSet) {
            config.maxSelectNum = maxCount;
        }
        return this;
    }

    public SelectionBuilder maxSelectNum(int maxSelectNum) {
        config.maxSelectNum = maxSelectNum;
        maxSelectNumSet = true;
        return this;
    }

    public SelectionBuilder minSelectNum(int minSelectNum) {
        config.minSelectNum = minSelectNum;
        return this;
    }

    public SelectionBuilder maxVideoSelectNum(int maxVideoSelectNum) {
        config.maxVideoSelectNum = maxVideoSelectNum;
        return this;
    }

    public SelectionBuilder imageSpanCount(int imageSpanCount) {
        config.imageSpanCount = imageSpanCount;
        return this;
    }

    /**
     * GalleryActivity treats mode 1 as single choice, replacing the previous pick on each tap.
     */
    public SelectionBuilder selectionMode(int selectionMode) {
        config.selectionMode = selectionMode;
        return this;
    }

    /**
     * When false, the gallery refuses to mix pictures and videos in one selection.
     */
    public SelectionBuilder isWithVideoImage(boolean isWithVideoImage) {
        config.isWithVideoImage = isWithVideoImage;
        return this;
    }

    /**
     * True lets the OK button finish with nothing selected.
     */
    public SelectionBuilder isReturnEmpty(boolean returnEmpty) {
        config.returnEmpty = returnEmpty;
        return this;
    }

    public SelectionBuilder isGif(boolean isGif) {
        config.isGif = isGif;
        return this;
    }

    /**
     * Takes effect only in selection mode 1, where a tap completes the picker at once.
     */
    public SelectionBuilder isSingleDirectReturn(boolean isSingleDirectReturn) {
        config.isSingleDirectReturn = isSingleDirectReturn;
        return this;
    }

    public SelectionBuilder isNotPreviewDownload(boolean isNotPreviewDownload) {
        config.isNotPreviewDownload = isNotPreviewDownload;
        return this;
    }

    /**
     * 已选的媒体, 打开相册时为选中状态
     */
    public SelectionBuilder selectionMedia(List<LocalMedia> selectionMedia) {
        // Always cleared first, so passing null means no preselection rather than keeping earlier
        // entries; the gallery matches these by path.
        config.selectionMedias.clear();
        if (selectionMedia != null) {
            config.selectionMedias.addAll(selectionMedia);
        }
        return this;
    }

    public SelectionBuilder compress(boolean compress) {
        config.compress = compress;
        return this;
    }

    public SelectionBuilder enableCrop(boolean enableCrop) {
        config.enableCrop = enableCrop;
        return this;
    }

    public SelectionBuilder isCamera(boolean isCamera) {
        config.isCamera = isCamera;
        return this;
    }

    public SelectionBuilder previewImage(boolean previewImage) {
        config.previewImage = previewImage;
        return this;
    }

    public SelectionBuilder previewVideo(boolean previewVideo) {
        config.previewVideo = previewVideo;
        return this;
    }

    public SelectionBuilder enablePreviewAudio(boolean enablePreviewAudio) {
        config.enablePreviewAudio = enablePreviewAudio;
        return this;
    }

    // 以下为本相册不提供的功能(自定义相机、微信风格、压缩、裁剪框、原图、点击声音), 只保留调用
    public SelectionBuilder isWeChatStyle(boolean b) { return this; }
    public SelectionBuilder isUseCustomCamera(boolean b) { return this; }
    public SelectionBuilder isOriginalImageControl(boolean b) { return this; }
    public SelectionBuilder isZoomAnim(boolean b) { return this; }
    public SelectionBuilder synOrAsy(boolean b) { return this; }
    public SelectionBuilder withAspectRatio(int x, int y) { return this; }
    public SelectionBuilder hideBottomControls(boolean b) { return this; }
    public SelectionBuilder freeStyleCropEnabled(boolean b) { return this; }
    public SelectionBuilder circleDimmedLayer(boolean b) { return this; }
    public SelectionBuilder showCropFrame(boolean b) { return this; }
    public SelectionBuilder showCropGrid(boolean b) { return this; }
    public SelectionBuilder openClickSound(boolean b) { return this; }
    public SelectionBuilder cutOutQuality(int quality) { return this; }
    public SelectionBuilder minimumCompressSize(int kb) { return this; }

    /**
     * 打开相册, 选择结果交给 listener
     */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        // If the activity has been collected, nothing opens and the listener is not stored.
        Activity activity = selector.getActivity();
        if (activity == null) {
            return;
        }
        // The field is static, so only one listener is live at a time, and opening another picker
        // replaces it.
        SelectorConfig.listener = listener;
        // Started with startActivity, not for a result, so results arrive only through the
        // listener.
        activity.startActivity(new Intent(activity, GalleryActivity.class));
    }

    /**
     * 外部预览: 从 position 开始看已选的图片
     */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        // A null list or an out-of-range or negative position opens nothing. Only the item at the
        // position is shown, and it is treated as an image.
        if (medias != null && position >= 0 && position < medias.size()) {
            // For example, position 2 of 5 previews the third path and passes 2, which enables the
            // delete broadcast.
            MediaPreviewActivity.start(selector.getActivity(), medias.get(position).getPath(),
                    PictureMimeType.ofImage(), position);
        }
    }

    /**
     * 外部播放一段视频
     */
    public void externalPictureVideo(String path) {
        // No position is passed, so the preview hides its delete button.
        MediaPreviewActivity.start(selector.getActivity(), path, PictureMimeType.ofVideo());
    }
}
