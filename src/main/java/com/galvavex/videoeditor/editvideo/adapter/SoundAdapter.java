/*
 * Shows a list of strings as rows, each with a title and a fixed audio icon, and highlights one
 * selected row. refreshItem records the new selection and redraws only the previous row and the
 * new one.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvavex.videoeditor.R;

import java.util.List;

public class SoundAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SoundAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    /**
     * Adapter index of the highlighted row; -1 means nothing has been selected yet.
     */
    private int selectedPos = -1;
    private int oldPos = -1;

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_title, item);
        helper.setImageResource(R.id.sound_dialog_img_icon, R.drawable.ic_operate_audio);
        // Compares against the holder's current position, so the highlight follows whichever row
        // is bound at selectedPos; other rows get colour 0, which is transparent on Android.
        if (selectedPos == helper.getPosition()) {
            //如果是现在选中的条目
            helper.setBackgroundColor(R.id.sound_dialog_iv_select, -1713890464);
        } else {
            helper.setBackgroundColor(R.id.sound_dialog_iv_select, 0);
        }
    }


    public void refreshItem(int pos) {
        //保存变化前的position；
        if (selectedPos != -1) {
            oldPos = selectedPos;
        }
        selectedPos = pos;

        if (oldPos != -1) {
            notifyItemChanged(oldPos);//刷新未被选中的
        }
        notifyItemChanged(selectedPos);//刷新选中的

    }

}
