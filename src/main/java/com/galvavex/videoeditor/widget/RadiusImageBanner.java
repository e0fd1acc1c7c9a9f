package com.galvavex.videoeditor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xuexiang.xui.widget.banner.widget.banner.BannerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播: 每 3 秒换下一张, 点击回调当前项.
 */
public class RadiusImageBanner extends FrameLayout {
    private static final long PERIOD = 3000;
    private final ImageView mImageView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<BannerItem> mSource = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private boolean mIsOnePageLoop = true;
    private int mCurrentPosition;

    public interface OnItemClickListener {
        void onItemClick(View view, BannerItem item, int position);
    }

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mSource.size() > 1 || mIsOnePageLoop) {
                setCurrentItem((mCurrentPosition + 1) % Math.max(mSource.size(), 1));
            }
            mHandler.postDelayed(this, PERIOD);
        }
    };

    public RadiusImageBanner(Context context) {
        this(context, null);
    }

    public RadiusImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImageView.setOnClickListener(v -> {
            if (mOnItemClickListener != null && mCurrentPosition < mSource.size()) {
                mOnItemClickListener.onItemClick(v, mSource.get(mCurrentPosition), mCurrentPosition);
            }
        });
    }

    public RadiusImageBanner setSource(List<BannerItem> list) {
        mSource = list == null ? new ArrayList<>() : list;
        setCurrentItem(0);
        return this;
    }

    public RadiusImageBanner setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public RadiusImageBanner setIsOnePageLoop(boolean isOnePageLoop) {
        mIsOnePageLoop = isOnePageLoop;
        return this;
    }

    public void startScroll() {
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, PERIOD);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    private void setCurrentItem(int position) {
        mCurrentPosition = position;
        if (position < mSource.size()) {
            Glide.with(getContext()).load(mSource.get(position).imgUrl).into(mImageView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mScrollTask);
    }
}
