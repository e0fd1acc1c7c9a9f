/*
 * Shows template entries as rows with a cover image and a title, all using the portrait preview
 * layout. setData copies a new list in and redraws every row. Each bind loads the cover URL
 * through GlideUtils, sets the title and routes taps on the cover to the listener with the entry
 * and its position.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.adapter.callback.OnClickItemListener;
import com.galvavex.videoeditor.date.jsonentity.TemplateEntity;
import com.bridatix.common.util.GlideUtils;
import com.bridatix.common.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AEPreviewAdapter1 extends RecyclerView.Adapter<AEPreviewAdapter1.ViewHolder> {

    private List<TemplateEntity> data = new ArrayList<>();

    private OnClickItemListener<TemplateEntity> onClickItemListener;
    private Context context;

    public AEPreviewAdapter1(){}

    public AEPreviewAdapter1(Context context){
        this.context = context;
    }

    public void setOnClickItemListener(OnClickItemListener<TemplateEntity> onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * A null list is ignored and the current entries stay. The adapter keeps its own list, so the
     * caller's list can change afterwards without affecting it.
     */
    public void setData(List<TemplateEntity> data) {
        if (this.data != null && data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public List<TemplateEntity> getData() {
        return data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when the no-argument constructor was used. This runs
        // before any bind, so binding sees a non-null context.
        if (context == null) context = parent.getContext();
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ae_preview_recyclerview_item, parent, false);
        AEPreviewAdapter1.ViewHolder holder = new AEPreviewAdapter1.ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GlideUtils.loadImageNoDefault(context, data.get(position).getCover_url(),holder.image,true);
        holder.title.setText(data.get(position).getTitle());
        // The listener is set again on each bind, since a reused holder may now show a different
        // position.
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
     * Returns 1 for landscape entries and 2 otherwise. onCreateViewHolder ignores the type, but
     * RecyclerView still keeps the two kinds in separate recycling pools.
     */
    @Override
    public int getItemViewType(int position) {
        if (data.get(position).isLandscape()) return 1;
        return 2;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.ae_preview_img);
            title = v.findViewById(R.id.ae_preview_ttile);

        }
    }

}
