/*
 * Binds media entries into rows that show the name, a formatted duration and one action state. An
 * add button appears when the item is local, a download button when it is not, and a progress bar
 * while it downloads, which hides both buttons. Taps on the add button, the download button and
 * layout_bf are registered as child clicks, so the owner's item-child-click listener receives
 * them.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.TimeUtil;

import java.util.List;

public class SoundEffectAdapter extends BaseQuickAdapter<MediaEntityBean, BaseViewHolder> {

    public SoundEffectAdapter(int layoutResId, List<MediaEntityBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaEntityBean item) {
        if (item.hasLocal) {
            helper.getView(R.id.sound_effect_item_add).setVisibility(View.VISIBLE);
            helper.getView(R.id.sound_effect_item_download).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.sound_effect_item_add).setVisibility(View.GONE);
            helper.getView(R.id.sound_effect_item_download).setVisibility(View.VISIBLE);
        }

        // Runs after the local check so that the downloading state wins. A local item that is also
        // downloading shows only the progress bar.
        if (item.hasDownLoading) {
            helper.getView(R.id.sound_effect_item_progress).setVisibility(View.VISIBLE);
            helper.getView(R.id.sound_effect_item_download).setVisibility(View.GONE);
            helper.getView(R.id.sound_effect_item_add).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.sound_effect_item_progress).setVisibility(View.GONE);
        }
        helper.setText(R.id.sound_effect_item_title, item.name);
        // The cast to int drops any fraction of duration before formatting.
        helper.setText(R.id.sound_effect_item_duration, TimeUtil.formatSecond((int) item.duration));

        helper.addOnClickListener(R.id.sound_effect_item_add)
                .addOnClickListener(R.id.sound_effect_item_download)
                .addOnClickListener(R.id.layout_bf);
    }
}
