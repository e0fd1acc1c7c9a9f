/*
 * Action popup for a draft or finished item: the constructor inflates popup_like, decides whether
 * the share entry shows, and routes all three entries to this class's onClick. onClick forwards
 * the stored position to the listener set through the chained setter, and with no listener set,
 * taps do nothing. The window is focusable and closes on outside touch.
 */
package com.galvavex.videoeditor.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galvavex.videoeditor.R;

/**
 * 草稿/作品的操作弹窗: 分享(只有作品 isfinish "2" 有)、重命名、删除.
 */
public class LikePopupWindow extends PopupWindow implements View.OnClickListener {
    private OnPraiseOrCommentClickListener mOnPraiseOrCommentClickListener;
    /**
     * The position handed back in every callback; setCurrentPosition lets one popup be reused for
     * another item.
     */
    private int mCurrentPosition;

    public LikePopupWindow(Activity context, int position, String isfinish) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_like, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCurrentPosition = position;
        View content = getContentView();
        View share = content.findViewById(R.id.popup_share);
        // "2".equals(...) also covers a null isfinish, which hides the share entry.
        share.setVisibility("2".equals(isfinish) ? View.VISIBLE : View.GONE);
        share.setOnClickListener(this);
        content.findViewById(R.id.popup_rename).setOnClickListener(this);
        content.findViewById(R.id.popup_delete).setOnClickListener(this);
        setOutsideTouchable(true);
        // A background drawable is set so outside touches dismiss the window on older Android
        // versions as well.
        setBackgroundDrawable(new ColorDrawable());
    }

    public LikePopupWindow setOnPraiseOrCommentClickListener(OnPraiseOrCommentClickListener l) {
        mOnPraiseOrCommentClickListener = l;
        return this;
    }

    public LikePopupWindow setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
        return this;
    }

    /**
     * Shows the popup below the anchor, with left edges aligned.
     */
    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        if (mOnPraiseOrCommentClickListener == null) return;
        int id = v.getId();
        if (id == R.id.popup_share) {
            mOnPraiseOrCommentClickListener.onShareItem(mCurrentPosition);
        } else if (id == R.id.popup_rename) {
            // Only rename dismisses before calling back; share and delete leave the popup open
            // unless the listener closes it.
            dismiss();
            mOnPraiseOrCommentClickListener.onCacheRename(mCurrentPosition);
        } else if (id == R.id.popup_delete) {
            mOnPraiseOrCommentClickListener.onDeleteItem(mCurrentPosition);
        }
    }
}
