/*
 * Shows adjustment options as icon-and-title rows with single selection. The selected row shows
 * its selected icon and a red title, and the others show their plain icon and a white title.
 * Selection lives in each bean's isSelected flag. A tap or initSelected clears the old selection,
 * marks the new one, refreshes only those two rows and then tells the listener. getSelected reads
 * the same flags back.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.adapter.callback.OnClickItemListener;
import com.bridatix.common.bean.AdjustBean;

import java.util.ArrayList;
import java.util.List;

public class AEVlogAdjustAdapter extends RecyclerView.Adapter<AEVlogAdjustAdapter.ViewHolder> {

    Context context;

    List<AdjustBean> adjustBeans = new ArrayList<>();

    public List<AdjustBean> getAdjustBeans() {
        return adjustBeans;
    }

    /**
     * A null list is ignored. When selectFirst is true the list must not be empty, because its
     * first bean is marked selected. Flags already set on other beans are left as they are.
     */
    public void setAdjustBeans(List<AdjustBean> adjustBeans,boolean selectFirst) {
        if (adjustBeans != null) {
            this.adjustBeans.clear();
            this.adjustBeans.addAll(adjustBeans);
            if(selectFirst)
            adjustBeans.get(0).isSelected = true;
            notifyDataSetChanged();
        }
    }
    /**
     * Returns the first selected bean in list order, or null when none is selected.
     */
    public AdjustBean getSelected(){
        for(AdjustBean adjustBean:adjustBeans){
            if(adjustBean.isSelected) return adjustBean;
        }
        return null;
    }
    /**
     * Moves the selection to the first row. If row 0 is already selected, it returns at once
     * without calling the listener. Otherwise the first selected row found is cleared, row 0 is
     * selected and the listener gets row 0. The list must not be empty.
     */
    public void initSelected(){
        for(int i = 0;i<adjustBeans.size();i++)
        {
            if(adjustBeans.get(i).isSelected){
                if(i==0) return;
                adjustBeans.get(i).isSelected = false;
                notifyItemChanged(i);
                break;
            }
        }
        adjustBeans.get(0).isSelected = true;
        notifyItemChanged(0);
        if(onClickItemListener!=null)
            onClickItemListener.onClick(adjustBeans.get(0),0);
    }

    private OnClickItemListener<AdjustBean> onClickItemListener;

    public void setOnClickItemListener(OnClickItemListener<AdjustBean> onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Set from the first parent if still null, because binding reads the red title color from
        // this context.
        if (context == null) context = parent.getContext();

        View v = LayoutInflater.from(context).inflate(R.layout.item_vlog_fragment_adjust, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.adjustTitle.setText(adjustBeans.get(position).getTitleName());
        if (adjustBeans.get(position).isSelected) {
            holder.adjustIcon.setImageResource(adjustBeans.get(position).getIconTure());
            holder.adjustTitle.setTextColor(context.getResources().getColor(R.color.red3));
        } else {
            holder.adjustIcon.setImageResource(adjustBeans.get(position).getIconFalse());
            holder.adjustTitle.setTextColor(Color.WHITE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the currently selected row. Tapping that row again does nothing, and
                // tapping another row clears it. Only the first selected row is cleared, because
                // the scan stops at the first match.
                for(int i = 0;i<adjustBeans.size();i++)
                {
                    if(adjustBeans.get(i).isSelected){
                        if(i==position) return;
                        adjustBeans.get(i).isSelected = false;
                        notifyItemChanged(i);
                        break;
                    }
                }
                adjustBeans.get(position).isSelected = true;
                notifyItemChanged(position);
                if(onClickItemListener!=null)
                    onClickItemListener.onClick(adjustBeans.get(position),position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return adjustBeans.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView adjustIcon;
        TextView adjustTitle;

        public ViewHolder(View v) {
            super(v);
            adjustIcon = v.findViewById(R.id.fragment_adjust_attribute_icon);
            adjustTitle = v.findViewById(R.id.fragment_adjust_attribute_title);
            container = v.findViewById(R.id.fragment_adjust_attribute_container);
        }
    }
}
