/*
 * Subtitle entry popup: tapping the create row opens a text input dialog, and confirming it with
 * non-empty text passes the text to the OnCreateSubtitleListener; the back icon just closes the
 * popup. The listener has to be set before a non-empty confirm, as it is called without a null
 * check.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvavex.videoeditor.R;
import com.hb.dialog.myDialog.MyAlertInputDialog;
import com.bridatix.common.base.BasePopupWindow;

/***
 * 字幕的
 */
public class SubtitlePopupWindow extends BasePopupWindow{

    private LinearLayout createSubtitle;

    private ImageView back;

    /**
     * Single receiver of entered subtitle text, replaced by each call to
     * setOnCreateSubtitleListener.
     */
    private OnCreateSubtitleListener onCreateSubtitleListener;
    public interface OnCreateSubtitleListener{
        void OnCreateSubtitle(String result);
    }

    public void setOnCreateSubtitleListener(OnCreateSubtitleListener onCreateSubtitleListener){
        this.onCreateSubtitleListener=onCreateSubtitleListener;
    }

    public SubtitlePopupWindow(View contentView, int width, int height, Activity activity){
        super(contentView,width,height,activity);
        this.createSubtitle=contentView.findViewById(R.id.create_subtitle_ll);
        this.back=contentView.findViewById(R.id.iv_subtitle_return);

        /*
         * 创建字幕
         */
        createSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputTextDialog();
            }
        });

        /**
         * 返回
         */
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * 输入字幕
     */
    MyAlertInputDialog myAlertInputDialog;
    /**
     * Holds the text from the last confirmed dialog; it starts empty and is overwritten on each
     * confirm.
     */
    String result="";
    private void inputTextDialog(){
        // A new dialog is built on every tap, using localized strings for the title and for
        // setEditText.
        myAlertInputDialog = new MyAlertInputDialog(activity).
                builder().setTitle(activity.getResources().getString(R.string.jianying_VideoOperateActivity_tips_inputText)).
                setEditText(activity.getResources().getString(R.string.jianying_VideoOperateActivity_tips_input));
        myAlertInputDialog.setPositiveButton(activity.getResources().getString(R.string.jianying_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; its entered text is then read from the same
                // dialog object.
                myAlertInputDialog.dismiss();
                result = myAlertInputDialog.getResult();
                // Empty or null input is dropped: the dialog closes and no subtitle is created.
                if (TextUtils.isEmpty(result) == false) {
                    onCreateSubtitleListener.OnCreateSubtitle(result);
                }
            }
        }).setNegativeButton(activity.getResources().getString(R.string.jianying_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {//取消按钮
                // Cancel only closes the dialog; result keeps its previous value.
                myAlertInputDialog.dismiss();
            }
        });
        myAlertInputDialog.show();
    }

}
