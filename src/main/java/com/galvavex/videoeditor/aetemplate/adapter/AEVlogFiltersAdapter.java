/*
 * Shows filter choices as thumbnails with titles and single selection, kept in each bean's
 * selected flag. setFilterBeans loads a list and selects the first filter. A tap moves the
 * selection through setSelected, refreshing only the affected rows, and then reports the position
 * and bean to the listener. getSelectedFilterBeans reads the current choice back.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.FilterBean;
import com.bridatix.common.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class AEVlogFiltersAdapter extends RecyclerView.Adapter<AEVlogFiltersAdapter.ViewHolder> {

    private Context context;

    private List<FilterBean> filterBeans = new ArrayList<>();

    /**
     * A null list is ignored. Otherwise the list must not be empty, because the first filter is
     * marked selected. Flags already set on other beans stay set.
     */
    public void setFilterBeans(List<FilterBean> filterBeans) {
        if (filterBeans != null) {
            this.filterBeans.clear();
            this.filterBeans.addAll(filterBeans);
            this.filterBeans.get(0).selected = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first selected filter in list order, or null if none is selected.
     */
    public FilterBean getSelectedFilterBeans() {
        for (FilterBean filterBean : filterBeans) {
            if (filterBean.selected) {
                return filterBean;
            }
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context must be set before the ViewHolder is constructed, because its constructor
        // reads the check color from it.
        if (context == null) context = parent.getContext();

        View v = LayoutInflater.from(context).inflate(R.layout.item_vlog_fragment_filter, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    /**
     * Example: with filter 2 selected, setSelected(5) clears 2, selects 5 and refreshes both rows,
     * while setSelected(2) returns without any change.
     */
    private void setSelected(int pos){
        for (int i = 0; i < filterBeans.size(); i++) {
            if (filterBeans.get(i).selected) {
                if (pos == i) return;
                filterBeans.get(i).selected = false;
                notifyItemChanged(i);
                break;
            }
        }
        filterBeans.get(pos).selected = true;
        notifyItemChanged(pos);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(context).load(filterBeans.get(position).getResId()).into(holder.filterIcon);
        holder.filterTitle.setText(filterBeans.get(position).getTitleName());

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called even when the tapped filter was already selected, since
                // setSelected's early return only skips the refresh.
                setSelected(position);
                if (onClickFilterListener != null) {
                    onClickFilterListener.onClickFilter(position, filterBeans.get(position));
                }
            }
        });
        // The check state is applied on every bind, so a refreshed row shows whether its filter is
        // selected.
        holder.filterIcon.setCheck(filterBeans.get(position).selected);
    }

    @Override
    public int getItemCount() {
        return filterBeans.size();
    }

    private OnClickFilterListener onClickFilterListener;

    public void setOnClickFilterListener(OnClickFilterListener onClickFilterListener) {
        this.onClickFilterListener = onClickFilterListener;
    }

    public interface OnClickFilterListener {
        public void onClickFilter(int pos, FilterBean filterBean);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundCornerImageView filterIcon;
        TextView filterTitle;
        RelativeLayout container;

        public ViewHolder(View v) {
            super(v);
            filterIcon = v.findViewById(R.id.fragment_filter_cover);
            filterTitle = v.findViewById(R.id.fragment_filter_title);
            container = v.findViewById(R.id.fragment_filter_container);
            filterIcon.setCheckColor(context.getResources().getColor(R.color.red3));
        }
    }
}
