/*
 * A filter picker with single selection, kept in the selected flags of the FilterBean entries.
 * setFilters copies the given entries into the adapter's own list. A click goes through
 * setCheckFilter and then reaches the listener, and callers can also preselect an entry by calling
 * setCheckFilter directly.
 */
package com.galvavex.videoeditor.shoot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.FilterBean;

import java.util.ArrayList;
import java.util.List;

public class ShootFilterAdapter extends RecyclerView.Adapter<ShootFilterAdapter.ViewHolder> {

    List<FilterBean> filters = new ArrayList<>();
    Context context;
    private OnSelectFilterListener onSelectFilterListener;

    public ShootFilterAdapter(Context context) {
        this.context = context;
    }

    /**
     * The internal list is emptied and refilled with the same bean references. Later adds or
     * removals on the caller's list are not reflected, but changes to the selected flags do reach
     * the caller's beans.
     */
    public void setFilters(List<FilterBean> list) {

        if (filters != null) filters.clear();
        filters.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored without a refresh. Otherwise every flag is cleared before
     * one is set, so exactly one filter stays selected. With 4 filters, setCheckFilter(2) leaves
     * false, false, true, false, and setCheckFilter(4) does nothing.
     */
    public void setCheckFilter(int position) {
        if (position >= 0 && position < filters.size()) {
            for (int i = 0; i < filters.size(); i++) {
                filters.get(i).selected = false;
            }
            filters.get(position).selected = true;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shoot_filter_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.filterTitle.setText(filters.get(position).getTitleName());
        holder.filterIcon.setImageResource(filters.get(position).getResId());
        Glide.with(context)
                .load(filters.get(position).getResId())
                .into(holder.filterIcon);
        // Both branches set a background, so a recycled holder never keeps the overlay from an
        // earlier row. Unselected rows get a fully transparent one.
        if (filters.get(position).selected) {
            holder.filterSelected.setBackgroundColor(0x99D81B60);
        } else {
            holder.filterSelected.setBackgroundColor(0x00000000);
        }
        holder.filterRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are updated before the listener runs, so the listener already sees the
                // new selection.
                setCheckFilter(position);
                if (onSelectFilterListener != null) {
                    onSelectFilterListener.onSelected(position, filters.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView filterIcon, filterSelected;
        TextView filterTitle;
        RelativeLayout filterRl;

        public ViewHolder(View itemView) {
            super(itemView);
            filterIcon = itemView.findViewById(R.id.filter_icon_img);
            filterSelected = itemView.findViewById(R.id.iv_filter_select);
            filterTitle = itemView.findViewById(R.id.filter_title_tv);
            filterRl = itemView.findViewById(R.id.filter_rl);
        }

    }

    public void setOnSelectFilterListener(OnSelectFilterListener onSelectFilterListener) {
        this.onSelectFilterListener = onSelectFilterListener;
    }

    public interface OnSelectFilterListener {
        void onSelected(int position, FilterBean filterBean);
    }
}
