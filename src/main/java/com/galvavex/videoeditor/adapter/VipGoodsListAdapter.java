/*
 * Adapter for a list of VIP goods, built on BaseBsjAdapter. Each row shows the item's name, its
 * price after a ￥ sign and the name of its first tag, and hides the tag view when there are no
 * tags. Rows are recycled: a holder with the looked-up views is stored in the row's tag when the
 * row is first inflated and read back on later calls.
 */
package com.galvavex.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.base.BaseBsjAdapter;
import com.galvavex.videoeditor.date.jsonentity.TagsEntity;
import com.galvavex.videoeditor.date.jsonentity.VipItemsEntity;

import java.util.List;

/**
 * VIP商品列表适配器
 **/
public class VipGoodsListAdapter extends BaseBsjAdapter<VipItemsEntity> {
    public VipGoodsListAdapter(Context c) {
     super(c);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New row: inflate it, look up its views once and keep them in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.members_pay_item, null);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.price = convertView.findViewById(R.id.price);
            holder.banner_item_details_2 = convertView.findViewById(R.id.banner_item_details_2);
            holder.banner_item_look_details =convertView.findViewById(R.id.banner_item_look_details);
            holder.tags_name=convertView.findViewById(R.id.tags_name);
            convertView.setTag(holder);
        } else {
            // Recycled row: reuse the views found when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        VipItemsEntity data = getItem(position);
        holder.name.setText(data.getName());
        holder.price.setText("￥" + data.getPrice());
        List<TagsEntity> tags=data.getTags();
        // A recycled row may still show an old tag, so visibility is set on every path: visible
        // with the first tag's name, otherwise GONE.
        if(tags!=null){
            if(tags.size()>0){
                holder.tags_name.setVisibility(View.VISIBLE);
                holder.tags_name.setText(tags.get(0).getName());
            }else {
                holder.tags_name.setVisibility(View.GONE);
            }
        }else {
            holder.tags_name.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        TextView name;
        TextView price;
        TextView banner_item_details_2;
        TextView banner_item_look_details;
        TextView tags_name;
    }
}
