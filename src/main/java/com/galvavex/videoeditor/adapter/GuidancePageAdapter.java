/*
 * Binds guide-page beans into rows that show a title, text and image, and labels each page's next
 * button. The last page's button reads as entering the app, and the others read as going to the
 * next page. The button is registered as a child click, so the host handles it through
 * BaseQuickAdapter's child-click callback.
 */
package com.galvavex.videoeditor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.bean.GuidanceBean;

import java.util.List;

/**
 * 引导页面适配器
 */
public class GuidancePageAdapter extends BaseQuickAdapter<GuidanceBean, BaseViewHolder> {
    public GuidancePageAdapter(int layoutResId, List<GuidanceBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, GuidanceBean item) {
        helper.setText(R.id.guidance_page_title, item.title);
        helper.setText(R.id.guidance_page_content, item.content);
        helper.setImageResource(R.id.guidance_page_image, item.drawableId);
        // With three pages, only position 2 equals size minus one, so only that page gets the
        // enter-app label.
        if (helper.getAdapterPosition() == getData().size() -1) {
            helper.setText(R.id.guidance_page_next, "进入应用");
        } else {
            helper.setText(R.id.guidance_page_next, "下一页");
        }
        helper.addOnClickListener(R.id.guidance_page_next);
    }
}
