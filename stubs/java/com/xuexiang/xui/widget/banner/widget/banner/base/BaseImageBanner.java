// Stand-in for XUI's image banner base (com.xuexiang.xui.widget.banner), which no registry serves;
// the app's widget.RadiusImageBanner extends it. Pages of BannerItem images (loaded with Glide) in
// a ViewPager2 that moves on by itself every few seconds once startScroll is called; a tap on a
// page goes to the OnItemClickListener.
package com.xuexiang.xui.widget.banner.widget.banner.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.xuexiang.xui.widget.banner.widget.banner.BannerItem;

import java.util.ArrayList;
import java.util.List;

public class BaseImageBanner extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, BannerItem item, int position);
    }

    private static final long SCROLL_PERIOD_MS = 5000;

    private final ViewPager2 viewPager;
    private final List<BannerItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private boolean isOnePageLoop = true;
    private boolean scrolling;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            int count = items.size();
            if (count > 1 || (count == 1 && isOnePageLoop)) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, count > 1);
            }
            postDelayed(this, SCROLL_PERIOD_MS);
        }
    };

    public BaseImageBanner(Context context) {
        this(context, null);
    }

    public BaseImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        viewPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView imageView = onCreateImageView(parent.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                final BannerItem item = items.get(position);
                Glide.with(holder.itemView.getContext()).load(item.imgUrl).into((ImageView) holder.itemView);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, item, holder.getAdapterPosition());
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view a page's image is shown in; a subclass may give a rounded one. */
    protected ImageView onCreateImageView(Context context) {
        return new ImageView(context);
    }

    public BaseImageBanner setSource(List<BannerItem> source) {
        items.clear();
        if (source != null) {
            items.addAll(source);
        }
        viewPager.getAdapter().notifyDataSetChanged();
        return this;
    }

    public BaseImageBanner setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    /** Whether a source of one page still scrolls (onto itself). */
    public BaseImageBanner setIsOnePageLoop(boolean isOnePageLoop) {
        this.isOnePageLoop = isOnePageLoop;
        return this;
    }

    public void startScroll() {
        removeCallbacks(scrollTask);
        scrolling = true;
        postDelayed(scrollTask, SCROLL_PERIOD_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
