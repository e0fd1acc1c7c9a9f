/*
 * Shows ending choices as rows with single selection, held in each bean's check flag. Beans
 * without a cover URL always show their icon. Beans with a cover show the cover while unchecked
 * and an edit icon while checked. A tap moves the check through setCheck and then calls the
 * listener: onCheck for a new choice, or onClickEdit when a covered item that was already checked
 * is tapped again.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.bean.VlogEndingBean;
import com.bridatix.common.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class AEVlogEndingAdapter extends RecyclerView.Adapter<AEVlogEndingAdapter.ViewHolder> {

    Context context;

    List<VlogEndingBean> vlogEndingBeans = new ArrayList<>();

    /**
     * A null list is ignored. Otherwise the list must not be empty, because its first bean is
     * checked. That bean object is also in the adapter's copy, so the adapter sees the check.
     */
    public void setVlogEndingBeans(List<VlogEndingBean> vlogEndingBeans) {
        if (vlogEndingBeans != null) {
            this.vlogEndingBeans.clear();
            this.vlogEndingBeans.addAll(vlogEndingBeans);
            vlogEndingBeans.get(0).check = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the check to pos. If pos is already checked, nothing changes and no row is refreshed.
     * Otherwise the first checked row is cleared and both rows are refreshed.
     */
    private void setCheck(int pos) {
        for (int i = 0; i < vlogEndingBeans.size(); i++) {
            if (vlogEndingBeans.get(i).check) {
                if (pos == i) return;
                vlogEndingBeans.get(i).check = false;
                notifyItemChanged(i);
                break;
            }
        }
        vlogEndingBeans.get(pos).check = true;
        notifyItemChanged(pos);
    }

    /**
     * Returns the index of the first checked bean, or -1 if none is checked.
     */
    public int findCheck() {
        for (int i = 0; i < vlogEndingBeans.size(); i++) {
            if (vlogEndingBeans.get(i).check) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context must be set before the ViewHolder is built, because its constructor reads a
        // color from this context.
        if (context == null) context = parent.getContext();

        View v = LayoutInflater.from(context).inflate(R.layout.item_vlog_endings, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    private OnClickEndsListener clickEndsListener;

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.icon.setCheck(vlogEndingBeans.get(position).check);
        holder.title.setText(vlogEndingBeans.get(position).title);
        if (vlogEndingBeans.get(position).coverUrl == null || vlogEndingBeans.get(position).coverUrl.isEmpty()) {
            holder.cover.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(vlogEndingBeans.get(position).icon);

            // Items without a cover always report onCheck, even when tapped while already checked.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheck(position);
                    if (clickEndsListener != null) {
                        clickEndsListener.onCheck(position);
                    }

                }
            });
        } else {
            if (vlogEndingBeans.get(position).check) {
                holder.cover.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.icon_vlog_ends_edit);
            } else {
                holder.cover.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                Glide.with(context).setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(vlogEndingBeans.get(position).coverUrl).into(holder.cover);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheck(position);
                    if (clickEndsListener != null) {
                        // notifyItemChanged only schedules a rebind, so the icon visibility read
                        // here still reflects the state before the tap. If the icon is hidden, the
                        // item was unchecked and this tap selected it, so onCheck is called. If
                        // the icon is visible, the item was already checked, so onClickEdit is
                        // called.
                        if(holder.icon.getVisibility()==View.GONE)
                        clickEndsListener.onCheck(position);
                        else
                        clickEndsListener.onClickEdit(position);

                    }

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return vlogEndingBeans.size();
    }

    public void setClickEndsListener(OnClickEndsListener clickEndsListener) {
        this.clickEndsListener = clickEndsListener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView cover;
        RoundCornerImageView icon;
        TextView title;

        public ViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.vlog_endings_container);
            cover = v.findViewById(R.id.vlog_endings_cover);
            icon = v.findViewById(R.id.vlog_endings_check_icon);
            title = v.findViewById(R.id.vlog_endings_count_tv);
            icon.setCheckColor(context.getResources().getColor(R.color.red3));
        }
    }

    /**
     * Callbacks for the ending list: onCheck receives the newly chosen position, and onClickEdit
     * receives the position of an already chosen covered item that was tapped again.
     */
    public interface OnClickEndsListener {
        public void onCheck(int pos);

        public void onClickEdit(int pos);
    }
}
