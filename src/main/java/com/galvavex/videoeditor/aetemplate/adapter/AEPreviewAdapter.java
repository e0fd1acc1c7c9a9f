/*
 * Shows preview items as rows with a cover image and a title, using a landscape or a portrait row
 * layout for each item. setData copies items in and redraws every row. getItemViewType tags each
 * position so that onCreateViewHolder inflates the matching layout. Taps on a cover reach the
 * listener with the item and its position.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.adapter.callback.OnClickItemListener;
import com.galvavex.videoeditor.aetemplate.bean.PreviewAssetItemBean;
import com.bridatix.common.util.GlideUtils;
import com.bridatix.common.util.ViewUtil;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.ArrayList;
import java.util.List;

public class AEPreviewAdapter extends RecyclerView.Adapter<AEPreviewAdapter.ViewHolder> {

    /**
     * This list is never reassigned, so it is never null, and setData and getData always work on
     * this one instance.
     */
    private List<PreviewAssetItemBean> data = new ArrayList<>();

    private OnClickItemListener<PreviewAssetItemBean> onClickItemListener;
    private Context context;

    public AEPreviewAdapter(){}

    public AEPreviewAdapter(Context context){
        this.context = context;
    }

    public void setOnClickItemListener(OnClickItemListener<PreviewAssetItemBean> onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * A null argument leaves the current items untouched. Otherwise the items are copied in, so
     * later changes to the caller's list do not reach the adapter.
     */
    public void setData(List<PreviewAssetItemBean> data) {
        if (this.data != null && data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, and edits made through it are not followed by any notify call.
     */
    public List<PreviewAssetItemBean> getData() {
        return data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With the no-argument constructor the context stays null until the first holder is
        // created. Binding always comes after creation, so the context is set by then.
        if (context == null) context = parent.getContext();
        View v;
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ae_preview_recyclerview_item_landscape, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ae_preview_recyclerview_item, parent, false);
        }
        AEPreviewAdapter.ViewHolder holder = new AEPreviewAdapter.ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GlideUtils.loadImageNoDefault(context, data.get(position).getCover_url(),holder.image,true);
        holder.title.setText(data.get(position).getTitle());
        // A fresh listener is set on every bind because holders are reused for other positions.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.singleClick(v);
                if (onClickItemListener != null) {
                    onClickItemListener.onClick(data.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Type 1 marks landscape items and 2 marks everything else. onCreateViewHolder inflates the
     * landscape layout only for 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (data.get(position).isLandscape()) return 1;
        return 2;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadiusImageView image;
        TextView title;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.ae_preview_img);
            title = v.findViewById(R.id.ae_preview_ttile);

        }
    }

}
