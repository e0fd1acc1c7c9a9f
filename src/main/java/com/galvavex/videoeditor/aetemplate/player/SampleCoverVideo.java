/*
 * Extends the GSY standard player with a full-size cover image that Glide loads from a URL. The
 * cover is hidden once playback starts, whether through start or a direct call to startPlayLogic.
 */
package com.galvavex.videoeditor.aetemplate.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 带封面的预览播放器: 播放前显示封面图, 点开始播放后封面隐藏.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {
    private ImageView mCoverImage;

    public SampleCoverVideo(Context context) {
        super(context);
        initCover(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCover(context);
    }

    private void initCover(Context context) {
        mCoverImage = new ImageView(context);
        mCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Index 1 places the cover above the player's first child but below its later children, so
        // the controls drawn by those children stay visible over it.
        addView(mCoverImage, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 加载封面, 结果交给 listener
     */
    public void loadCoverImage(String url, RequestListener<Drawable> listener) {
        // Uses the application context, so the load is not tied to an activity's lifecycle. The
        // listener hears about success or failure of the load.
        Glide.with(getContext().getApplicationContext()).load(url).listener(listener).into(mCoverImage);
    }

    public ImageView getCoverImage() {
        return mCoverImage;
    }

    public void start() {
        mCoverImage.setVisibility(GONE);
        startPlayLogic();
    }

    @Override
    public void startPlayLogic() {
        mCoverImage.setVisibility(GONE);
        super.startPlayLogic();
    }
}
