/*
 * Shows editable pages. Each page has a background image, a content image that can be tapped to
 * pick a picture, and a text field whose edits are stored back into the bean of the selected page.
 * Holders are kept in containers by position and marked non-recyclable, so callers can reach each
 * page's views later. A tap on the content image goes to OnPageBgViewClickListener with the
 * position and bean.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.PageFragmentBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PageBgViewAdapter extends RecyclerView.Adapter<PageBgViewAdapter.ViewHolder> {

    /**
     * Held by reference from setData, so text edits written into the beans are visible to the
     * caller.
     */
    List<PageFragmentBean> data = new ArrayList<>();

    /**
     * Maps each bound position to its holder; rebinding a position replaces its entry.
     */
    public HashMap<Integer, ViewHolder> containers = new HashMap<>();

    Context context;

    public void setData(List<PageFragmentBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View resView = LayoutInflater.from(context).inflate(R.layout.item_page_bg_view
                , parent, false);
        return new ViewHolder(resView);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each bean's positionId rather than the list index.
        return data.get(position).positionId;
    }

    // The last entry of the data list is not shown as a page.
    @Override
    public int getItemCount() {
        return data.size() - 1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Guard for the final list entry, which lies outside the count returned by getItemCount.
        if (position == data.size() - 1) {
            return;
        }

        // Keeps this holder from being reused for another position, so the holder stored in
        // containers stays tied to this page.
        holder.setIsRecyclable(false);
        containers.put(position, holder);

        // Only the selected page gets its stored text on bind; other pages keep whatever the field
        // already shows.
        if (data.get(position).selected) {
            holder.content.setText(data.get(position).content);
        }

        holder.content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The position captured at bind may be out of range if setData later installed a
                // shorter list.
                if (position < 0 || position >= getItemCount()) {
                    return;
                }

                // Only typing in the focused field of the selected page is saved; text set while
                // the field is unfocused is not written back.
                if (data.get(position).selected && holder.content.isFocused()) {
                    data.get(position).content = editable.toString();
                }
            }
        });

        GlideUtils.loadImageNoDefault(context, data.get(position).pagePath, holder.bg, true);

        // Records whether the content image path names an existing file, readable through
        // isHasSelectedImage. The image itself falls back to the add-bitmap drawable.
        holder.setHasSelectedImage(data.get(position).contentImagePath);
        GlideUtils.loadImage(context, data.get(position).contentImagePath, holder.contentImage, R.drawable.icon_page_add_bitmap_defult);
        holder.contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPageBgViewClickListener != null) {
                    onPageBgViewClickListener.onClickAddBitmap(position, data.get(position));
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView bg;
        public ImageView contentImage;
        public RelativeLayout container;
        public EditText content;
        private boolean hasSelectedImage = false;
        ImageView placeholder;


        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_page_container);
            bg = itemView.findViewById(R.id.item_page_edit_bg);
            contentImage = itemView.findViewById(R.id.item_page_content_img);
            content = itemView.findViewById(R.id.item_page_edit_text);
        }



        public boolean isHasSelectedImage() {
            return hasSelectedImage;
        }

        public void setHasSelectedImage(String imagePath) {
            this.hasSelectedImage = FileUtil.fileExists(imagePath);
        }
    }

    public interface OnPageBgViewClickListener {
        void onClickAddBitmap(int position, PageFragmentBean bean);
    }

    private OnPageBgViewClickListener onPageBgViewClickListener;

    public void setOnPageBgViewClickListener(OnPageBgViewClickListener listener) {
        this.onPageBgViewClickListener = listener;
    }
}
