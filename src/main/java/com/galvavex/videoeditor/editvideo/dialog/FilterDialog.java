/*
 * Lists the filters from VideoEditResourceUtil in a horizontal list and applies each tapped filter
 * straight to the layer given by setLayer, so the choice is previewed live. setLayer records the
 * layer's current filter position. The close icon reapplies that position to undo the preview,
 * while confirm keeps the last choice.
 */
package com.galvavex.videoeditor.editvideo.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.FilterAdapter;
import com.galvavex.videoeditor.editvideo.manager.CommonLayer;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.bridatix.common.base.BaseDialog;
import com.bridatix.common.bean.FilterBean;

import java.util.List;

/**
 * 滤镜对话框：点选一个滤镜就设置到图层上，关闭时恢复打开前的滤镜
 */
public class FilterDialog extends BaseDialog {
    private RecyclerView rvFilter;
    private ImageView ivClose, ivConfirm;
    private FilterAdapter filterAdapter;
    private List<FilterBean> filters;
    private CommonLayer commonLayer;
    /**
     * Filter position the layer had when setLayer was called; the close icon restores it.
     */
    private int formerPosition;

    public FilterDialog(Activity activity, boolean canceledOnTouchOutside, int layoutRes) {
        super(activity, canceledOnTouchOutside, layoutRes);
        rvFilter = findViewById(R.id.rv_filter);
        ivClose = findViewById(R.id.iv_close);
        ivConfirm = findViewById(R.id.iv_confirm);
        filters = VideoEditResourceUtil.getInstance(activity).getFilters();
        filterAdapter = new FilterAdapter(R.layout.item_filter, filters);
        rvFilter.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvFilter.setAdapter(filterAdapter);
        filterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                applyFilter(position);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the preview: for example, opened on filter 2, tapped filter 5, then
                // closed, and filter 2 is put back on the layer.
                applyFilter(formerPosition);
                dismiss();
            }
        });
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Until this is called commonLayer is null, and applyFilter ignores every tap.
     */
    public void setLayer(CommonLayer commonLayer) {
        this.commonLayer = commonLayer;
        this.formerPosition = commonLayer.getFilterPosition();
        filterAdapter.refreshItem(formerPosition);
    }

    private void applyFilter(int position) {
        // Ignores taps before setLayer and positions outside the filter list, so get() is never
        // called past its end.
        if (commonLayer == null || position < 0 || position >= filters.size()) {
            return;
        }
        // Sets the filter on the engine layer and stores its position on CommonLayer, which is
        // what setLayer reads back the next time the dialog opens.
        commonLayer.getLsoConcatVideoLayer().setFilter(filters.get(position).getFilter());
        commonLayer.setFilterPosition(position);
        filterAdapter.refreshItem(position);
    }
}
