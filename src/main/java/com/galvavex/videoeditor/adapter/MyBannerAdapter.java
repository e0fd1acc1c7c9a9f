/*
 * Feeds BannerBean items into the banner library's pager. Each page loads its image with Glide
 * from a resource id and shows a title and two detail lines. Taps on the page's look-details view
 * go to the registered OnBannerClickListener, with the position given at bind time.
 */
package com.galvavex.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.BannerBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MyBannerAdapter extends BannerAdapter<BannerBean, MyBannerAdapter.ViewHolder> {
/**
 * Context passed to Glide for image loading.
 */
Context context;

    public MyBannerAdapter(List<BannerBean> mDatas, Context c) {
        super(mDatas);
        context=c;
    }

    //创建ViewHolder
    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item, parent, false);
        return new ViewHolder(view);
    }

    //绑定数据
    @Override
    public void onBindView(ViewHolder holder, BannerBean data, final int position, int size) {
        // iconId is boxed to Integer, so Glide loads it as a drawable resource id.
        Glide.with(context).load(Integer.valueOf(data.iconId)).into(holder.bannerImage);
        holder.title.setText(data.title);
        holder.details1.setText(data.detail1);
        holder.details2.setText(data.detail2);
        // A new click listener is attached on every bind and captures this bind's position; taps
        // do nothing while no listener is set.
        holder.lookDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBannerClickListener != null) {
                    onBannerClickListener.onBannerClick(position);
                }
            }
        });
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout content;
        ImageView bannerImage;
        TextView title;
        TextView details1;
        TextView details2;
        TextView lookDetails;

        public ViewHolder(View view) {
            super(view);
            content = view.findViewById(R.id.banner_content);
            bannerImage = view.findViewById(R.id.banner_image);
            title = view.findViewById(R.id.banner_item_title);
            details1 = view.findViewById(R.id.banner_item_details_1);
            details2 = view.findViewById(R.id.banner_item_details_2);
            lookDetails = view.findViewById(R.id.banner_item_look_details);
        }
    }

    /**
     * Null until setOnBannerClickListener is called.
     */
    private OnBannerClickListener onBannerClickListener;

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    /**
     * Receives the position of the page whose look-details view was tapped.
     */
    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }
}
