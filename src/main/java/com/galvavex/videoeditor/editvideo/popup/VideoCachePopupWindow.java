/*
 * Builds an action sheet for a cached video from four rows found in the supplied view. The rows
 * are public fields, so the caller attaches its own rename, delete and manage-delete listeners.
 * Cancel is the one row wired here, and it only dismisses the sheet.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BasePopupWindow;

/**
 * Action sheet for a cached video. It shows either the rename/delete/cancel rows or the manage
 * container, never both after setManagerMode is called.
 */
public class VideoCachePopupWindow extends BasePopupWindow {


    public LinearLayout manageDelete;//视频管理页面删除按钮
    public RelativeLayout rename;//重命名
    public RelativeLayout delete;//删除
    public RelativeLayout cancel;//取消

    /**
     * This field is private, so setManagerMode is the only way a caller can show or hide it.
     */
    private RelativeLayout manageContainer;// 管理区


    private boolean isManagerMode = false;

    public VideoCachePopupWindow(View view, int width, int height, Activity activity) {
        super(view, width, height, activity);
        manageDelete = view.findViewById(R.id.popup_manage_delete);
        manageContainer = view.findViewById(R.id.popup_manage_container);
        rename = view.findViewById(R.id.popup_video_cache_rename);
        delete = view.findViewById(R.id.popup_video_delete);
        cancel = view.findViewById(R.id.popup_video_cancel);
        // Cancel is the only row given a listener here; any other row does nothing until the
        // caller sets one.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Until this is called, each row keeps the visibility set in its layout. Passing true hides
     * the three edit rows and shows the manage area; passing false does the opposite.
     */
    public void setManagerMode(boolean isManagerMode) {
        if (isManagerMode) {//管理模式
            rename.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);

            manageContainer.setVisibility(View.VISIBLE);
        } else {//显示编辑
            rename.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);

            manageContainer.setVisibility(View.GONE);
        }
    }
}
