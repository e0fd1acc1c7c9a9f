/*
 * Builds the cover popup. It adds two tabs and shows a cover image. The image starts as the first
 * thumbnail of the first timeline strip, or comes from a picked file. setThumbnailManager fills
 * the image from the thumbnails manager. setCoverImageToView loads a file into both the popup and,
 * if one was given, the timeline scroll view's cover icon. The tab layout is exposed so the caller
 * can react to tab changes, and the confirm button only closes the popup.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.bridatix.common.base.BasePopupWindow;

/**
 * 封面弹出框：“视频帧”标签用第一段视频的缩略图，“相册导入”标签显示选中的图片
 */
public class CoverPopupWindow extends BasePopupWindow {
    private TabLayout tabLayout;
    private ImageView coverImage;
    private int videoWidth, videoHeight;
    private ThumbnailsManager thumbnailsManager;
    private CustomHorizontalScrollView customHorizontalScrollView;

    /**
     * The tabs are added in order, so the video-frame tab is position 0 and the album tab is
     * position 1.
     */
    public CoverPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        tabLayout = contentView.findViewById(R.id.cover_tab_layout);
        coverImage = contentView.findViewById(R.id.iv_cover);
        tabLayout.addTab(tabLayout.newTab().setText(activity.getString(R.string.editor_cover_video_frame)));
        tabLayout.addTab(tabLayout.newTab().setText(activity.getString(R.string.editor_cover_album)));
        // Confirm only dismisses the popup. The chosen cover has already been applied by the
        // setters.
        contentView.findViewById(R.id.iv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    /**
     * Must be given a non-null manager, because it reads the strips at once. When there is no
     * strip, or the first strip has no bitmap yet, the image is left as it was.
     */
    public void setThumbnailManager(ThumbnailsManager thumbnailsManager) {
        this.thumbnailsManager = thumbnailsManager;
        if (thumbnailsManager.getThumbnailStrips().size() != 0
                && thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() != 0) {
            coverImage.setImageBitmap(thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0));
        }
    }

    /**
     * Optional. Without it, setCoverImageToView only updates the popup image.
     */
    public void setTrulyCustomHorizontalScrollView(CustomHorizontalScrollView customHorizontalScrollView) {
        this.customHorizontalScrollView = customHorizontalScrollView;
    }

    public void setCoverImageToView(String path) {
        // The file is decoded once here and once more for the scroll view, so the two views get
        // separate bitmaps. If decoding fails the popup image is cleared. The scroll view skips a
        // null icon when drawing.
        coverImage.setImageBitmap(BitmapFactory.decodeFile(path));
        if (customHorizontalScrollView != null) {
            customHorizontalScrollView.setAddCoverViewIcon(BitmapFactory.decodeFile(path));
        }
    }

    /**
     * Exposed so the caller can attach a tab-selected listener and switch between the two sources.
     */
    public TabLayout getTabLayout() {
        return tabLayout;
    }
}
