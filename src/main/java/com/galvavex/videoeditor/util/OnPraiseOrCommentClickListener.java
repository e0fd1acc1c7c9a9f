/*
 * Each method receives the list position that LikePopupWindow was given.
 */
package com.galvavex.videoeditor.util;

/**
 * 草稿/作品弹窗的点击回调
 */
public interface OnPraiseOrCommentClickListener {
    void onShareItem(int position);

    void onDeleteItem(int position);

    void onCacheRename(int position);
}
