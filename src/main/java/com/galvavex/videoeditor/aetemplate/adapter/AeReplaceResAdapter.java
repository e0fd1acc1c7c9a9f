/*
 * Backs a RecyclerView of media candidates for replacing a resource, with every row of one kind
 * set by type. Type 1 shows a video thumbnail and its duration, and type 2 loads an image by path.
 * Rows whose bean is selected show a status label. setMediaEntityBeans replaces the contents and
 * the type and rebinds everything, and tapping a row's image reports the type, bean and position
 * to the listener.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class AeReplaceResAdapter extends RecyclerView.Adapter<AeReplaceResAdapter.ViewHolder> {
    /**
     * Adapter-owned list; setMediaEntityBeans copies into it, so later changes to the caller's
     * list appear only after another call.
     */
    private List<MediaEntityBean> mediaEntityBeans = new ArrayList<>();
    private Context context;
    private int type;
    private OnAeReplaceResListener replaceResListener;


    public AeReplaceResAdapter(Context context) {
        this.context = context;
    }

    public void setMediaEntityBeans(List<MediaEntityBean> mediaEntityBeans, int type) {
        if (this.mediaEntityBeans != null) {
            this.mediaEntityBeans.clear();
        }
        // The argument must be non-null; an empty list leaves zero rows.
        this.mediaEntityBeans.addAll(mediaEntityBeans);
        this.type = type;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ae_replace_res_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // type 1: video, type 2: image
        if (type == 1) {
            // The video thumbnail is fetched synchronously by media id and set directly, while the
            // image branch loads through Glide.
            holder.imageView.setImageBitmap(FileUtil.getVideoThumbnail(context, mediaEntityBeans.get(position).id));
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(TimeUtil.msToSecond((int) mediaEntityBeans.get(position).duration));

        } else if (type == 2) {
            Glide.with(context).load(mediaEntityBeans.get(position).path).into(holder.imageView);
            holder.textView.setVisibility(View.GONE);
        }

        // For a type other than 1 or 2 neither branch above runs, so the picture and duration
        // label keep whatever the recycled holder last showed.
        if (mediaEntityBeans.get(position).selected) {
            holder.selected.setVisibility(View.VISIBLE);
            holder.selected.setText(context.getResources().getString(R.string.res_status));
        } else {
            holder.selected.setVisibility(View.GONE);
            holder.selected.setText("");
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a listener set through setReplaceResListener before the first tap; the
                // position reported is the one captured when the row was bound.
                replaceResListener.onReplace(type, mediaEntityBeans.get(position), position);
            }
        });

    }

    @Override
    public int getItemCount() {
        if (mediaEntityBeans == null) {
            return 0;
        }
        return mediaEntityBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView selected;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.replace_res_img);
            textView = itemView.findViewById(R.id.replace_res_text);
            selected = itemView.findViewById(R.id.replace_res_selected);
        }
    }

    public interface OnAeReplaceResListener {
        void onReplace(int type, MediaEntityBean bean, int pos);
    }

    public void setReplaceResListener(OnAeReplaceResListener listener) {
        this.replaceResListener = listener;
    }
}
