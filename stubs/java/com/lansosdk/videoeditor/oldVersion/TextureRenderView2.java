// Stand-in for LanSoSDK's TextureRenderView2 (the SDK is no served package); written from the
// project's callers: a TextureView that sizes itself to the video's ratio (setVideoSize) in the
// chosen display mode (setDisplayRatio: 0 fits the video inside the view, 1 fills the view
// cropping the video, 2 stretches it to the view).
package com.lansosdk.videoeditor.oldVersion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class TextureRenderView2 extends TextureView {

    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_ASPECT_FILL_PARENT = 1;
    public static final int AR_ASPECT_WRAP_CONTENT = 2;

    private int videoWidth;
    private int videoHeight;
    private int displayRatio = AR_ASPECT_FIT_PARENT;

    public TextureRenderView2(Context context) {
        super(context);
    }

    public TextureRenderView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureRenderView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoSize(int width, int height) {
        if (width > 0 && height > 0) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    public void setDisplayRatio(int ratio) {
        this.displayRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0 || w <= 0 || h <= 0 || displayRatio == AR_ASPECT_WRAP_CONTENT) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float scale = displayRatio == AR_ASPECT_FILL_PARENT
                ? Math.max(w * 1f / videoWidth, h * 1f / videoHeight)
                : Math.min(w * 1f / videoWidth, h * 1f / videoHeight);
        setMeasuredDimension(Math.round(videoWidth * scale), Math.round(videoHeight * scale));
    }
}
