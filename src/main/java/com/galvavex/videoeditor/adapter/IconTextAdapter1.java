/*
 * Binds VIP goods into grid cells for AbsGridAdapter: each cell shows the item's name, its price
 * after a ￥ sign and, when there is one, the name of its first tag.
 */
package com.galvavex.videoeditor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.base.AbsGridAdapter;
import com.galvavex.videoeditor.date.jsonentity.TagsEntity;
import com.galvavex.videoeditor.date.jsonentity.VipItemsEntity;

import java.util.List;

public class IconTextAdapter1 extends AbsGridAdapter<VipItemsEntity> {

    /**
     * Builds the adapter without a list.
     */
    public IconTextAdapter1() {

    }

    public IconTextAdapter1(List<VipItemsEntity> data) {
        super(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with no parent, so the layout params of the XML root are not applied.
        View view = View.inflate(parent.getContext(), R.layout.hgv_item1, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The local data shadows the field, so the list is read through this.data.
        VipItemsEntity data= this.data.get(position);
        TextView name = (TextView) holder.findView(R.id.name);
        TextView price = (TextView) holder.findView(R.id.price);
        TextView details1 = (TextView) holder.findView(R.id.banner_item_details_2);
        TextView details = (TextView) holder.findView(R.id.banner_item_look_details);
        TextView tag = (TextView) holder.findView(R.id.tags_name);
        LinearLayout grid_item_ly = (LinearLayout) holder.findView(R.id.item_layout);
        name.setText(data.getName());
        price.setText("￥" + data.getPrice());
        List<TagsEntity> tags = data.getTags();
        // The tag view shows only the first tag; a null or empty tag list hides it with GONE so it
        // takes no space.
        if (tags != null) {
            if (tags.size() > 0) {
                tag.setVisibility(View.VISIBLE);
                tag.setText(tags.get(0).getName());
            } else {
                tag.setVisibility(View.GONE);
            }
        } else {
            tag.setVisibility(View.GONE);
        }
    }
}
