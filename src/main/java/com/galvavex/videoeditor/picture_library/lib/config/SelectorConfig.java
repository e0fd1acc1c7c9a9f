/*
 * A mutable settings object with one static current instance. reset() replaces it with a fresh one
 * holding defaults, and readers take it from getInstance(). The result listener is a static field
 * separate from the instance: reset() leaves it in place, while destroy() clears only the
 * listener.
 */
package com.galvavex.videoeditor.picture_library.lib.config;

import com.galvavex.videoeditor.picture_library.lib.engine.ImageEngine;
import com.galvavex.videoeditor.picture_library.lib.entity.LocalMedia;
import com.galvavex.videoeditor.picture_library.lib.listener.OnResultCallbackListener;
import com.galvavex.videoeditor.picture_library.lib.style.PictureCropParameterStyle;
import com.galvavex.videoeditor.picture_library.lib.style.PictureParameterStyle;
import com.galvavex.videoeditor.picture_library.lib.style.PictureWindowAnimationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次打开相册的全部设置. 每次 openGallery / themeStyle 重新生成, 相册界面从 getInstance() 读取.
 * 只有下面列出的选项影响相册; 压缩、裁剪、拍照、原图等选项本相册不提供, 只保存.
 */
public final class SelectorConfig {
    public int chooseMode = PictureMimeType.ofAll();
    public int themeStyleId;
    public int requestedOrientation = -1;
    public int selectionMode = 2;           // 1 单选, 2 多选
    public int maxSelectNum = 9;            // 最多选几项
    public int minSelectNum = 0;            // 最少选几项
    public int maxVideoSelectNum = 1;       // 其中最多几个视频
    public int imageSpanCount = 4;          // 每行几个
    public boolean isWithVideoImage;        // 图片和视频能否同选
    public boolean returnEmpty;             // 未选择时能否返回
    public boolean isGif;                   // 是否显示 gif
    public boolean isSingleDirectReturn;    // 单选时点一下即返回
    public boolean isNotPreviewDownload;
    /**
     * selectFor: first 为 true 时选好的素材直接进入 type 对应的编辑界面(与 VideoEditSelectorResActivity 一样),
     * maxCount 同它的 max_count, 在没有另设 maxSelectNum 时作为最多选择数.
     */
    public boolean first;
    public int type;
    public int maxCount;
    public boolean compress, enableCrop, isCamera, previewImage, previewVideo, enablePreviewAudio;
    public int language = -1;
    public ImageEngine imageEngine;
    public PictureParameterStyle style;
    public PictureCropParameterStyle cropStyle;
    public PictureWindowAnimationStyle windowAnimationStyle;
    /**
     * Each instance starts with its own empty list, so reset() also drops any previous selection.
     */
    public List<LocalMedia> selectionMedias = new ArrayList<>();

    /**
     * 结果回调; 相册关闭后清空
     */
    public static OnResultCallbackListener<LocalMedia> listener;

    /**
     * Created eagerly, so getInstance() returns an object even before the first reset().
     */
    private static SelectorConfig instance = new SelectorConfig();

    public static SelectorConfig getInstance() {
        return instance;
    }

    public static SelectorConfig reset() {
        // Code still holding the old instance keeps seeing the old values and must call
        // getInstance() again.
        instance = new SelectorConfig();
        return instance;
    }

    public static void destroy() {
        // The fields of the current instance are left as they are.
        listener = null;
    }
}
