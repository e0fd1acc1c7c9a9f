/*
 * Shows a strip of page tiles. Every row but the last is a selectable page with a title, and the
 * last row is an add tile drawn from its content image. Selection lives in each bean's selected
 * flag, and at most one flag is set because clearSelected resets the set flag before a new one is
 * marked. Taps report through OnPageFragmentListener: onAdded for the last tile, and onSelected
 * with the previous and new positions for the others. The list passed to setData is kept by
 * reference, so flag changes land on the caller's beans.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.PageFragmentBean;
import com.bridatix.common.util.GlideUtils;
import com.bridatix.common.util.ViewUtil;
import com.bridatix.common.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class PageFragmentsAdapter extends RecyclerView.Adapter<PageFragmentsAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts empty so getItemCount works before setData is called.
     */
    private List<PageFragmentBean> data = new ArrayList<>();
    private OnPageFragmentListener onPageFragmentListener;

    public void setData(List<PageFragmentBean> data) {
        // A null list is ignored and the current rows stay on screen.
        if (data != null) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    //清除上一次选择
    private int clearSelected() {
        // Returns the index of the first selected row after clearing it and queuing its rebind, or
        // -1 when none is selected. Only the first match is cleared, which is enough because the
        // click handlers keep at most one flag set.
        if (null != data) {
            int last;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).selected) {
                    last = i;
                    data.get(i).selected = false;
                    notifyItemChanged(last);
                    return last;
                }
            }
        }
        return -1;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the first parent and reused, since GlideUtils needs it in
        // onBindViewHolder.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_round_and_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (data.get(position).selected) {
            holder.img.setCheck(true);
        } else {
            holder.img.setCheck(false);
        }
        // The last position is always the add tile. With 4 rows, position 3 shows no title and the
        // content image, while positions 0 to 2 show their titles.
        if (position == data.size() - 1) {
            holder.title.setText("");
            GlideUtils.loadImageNoDefault(context, data.get(position).contentImagePath, holder.img, false);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.singleClick(v);
                    // Clears any page selection so no page stays highlighted after an add; nothing
                    // new is marked selected here.
                    clearSelected();
                    if (null != onPageFragmentListener) {
                        onPageFragmentListener.onAdded(position);
                    }
                }
            });
        } else {
            holder.title.setText(data.get(position).title);
            // Page tiles use a fixed drawable rather than a loaded image, and only the title tells
            // them apart.
            holder.img.setImageResource(R.drawable.black2_radius_bg);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //上一次选择
                    int last = clearSelected();
                    data.get(position).selected = true;
                    // When the selected page is tapped again, clearSelected has already queued a
                    // rebind for it, so the flag set back to true is drawn without another notify
                    // and no callback fires. For example, tapping row 1 while row 1 is selected
                    // gives last = 1.
                    if (last == position) {//选择相同，不执行操作
                        return;
                    }
                    notifyItemChanged(position);
                    //选择回调
                    if (null != onPageFragmentListener) {
                        // last is -1 when no page was selected before.
                        onPageFragmentListener.onSelected(last, position, data.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundCornerImageView img;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.rounded_img);
            title = itemView.findViewById(R.id.item_title);
        }
    }

    public interface OnPageFragmentListener {
        //添加
        void onAdded(int adapterPosition);

        //  选择切换
        void onSelected(int lastSelectedPosition, int currentPosition, PageFragmentBean pageFragmentBean);
    }

    public void setOnPageFragmentListener(OnPageFragmentListener onPageFragmentListener) {
        this.onPageFragmentListener = onPageFragmentListener;
    }
}
