// Stand-in for LanSoSDK's LSOCameraLive (the SDK is no served package); written from the project's
// callers. A View standing for a live green-screen camera: there is no camera device, so it keeps
// its settings (front camera, beauty, filter, matting, background) and its camera layer's place,
// reports creation and resume on the main looper, and turns horizontal or vertical swipes into
// OnSlideListener calls.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.box.LSOCamLayer;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.box.OnSetCompletedListener;

/**
 * onCreateFullScreen sets created on the main looper, and start then copies it into running, so
 * start returns false if it is called before that post runs. setBackGroundPath reports
 * MediaInfo.checkFile's answer to its listener on the main looper, while setBackGroundBitmapPath
 * sends code -1 to the error listener on failure. A swipe is judged from ACTION_DOWN to ACTION_UP.
 * If the horizontal move is at least the vertical one and over 50 px, it is horizontal, and left
 * when negative. Otherwise a vertical move over 50 px counts, and it is up when negative.
 */
public class LSOCameraLive extends FrameLayout {

    public interface OnSlideListener {
        void onVerticalSlide(boolean up);

        void onHorizontalSlide(boolean left);
    }

    private static final float SLIDE_MIN_PX = 50;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LSOCamLayer cameraLayer = new LSOCamLayer(this);
    private boolean created;
    private boolean running;
    private boolean frontCamera = true;
    private float beautyLevel;
    private LanSongFilter filter;
    private boolean greenMatting;
    private String backGroundPath;
    private boolean touchEnable = true;
    private OnSlideListener slideListener;
    private OnBridaTixSDKErrorListener errorListener;
    private float downX;
    private float downY;

    public LSOCameraLive(Context context) {
        super(context);
    }

    public LSOCameraLive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSOCameraLive(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreateFullScreen(final OnCreateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                created = true;
                if (listener != null) {
                    listener.onCreate();
                }
            }
        });
    }

    public void onResumeAsync(final OnResumeListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResume();
                }
            }
        });
    }

    public void onPause() {
        running = false;
    }

    public void onDestroy() {
        running = false;
        created = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** starts the preview; false before creation */
    public boolean start() {
        running = created;
        return running;
    }

    public boolean isRunning() {
        return running;
    }

    public void setFrontCamera(boolean front) {
        this.frontCamera = front;
    }

    public void changeCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setBeautyLevel(float level) {
        this.beautyLevel = level;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public void setFilter(LanSongFilter filter) {
        this.filter = filter;
    }

    public LanSongFilter getFilter() {
        return filter;
    }

    public void setGreenMatting() {
        greenMatting = true;
    }

    public void cancelGreenMatting() {
        greenMatting = false;
    }

    public boolean isGreenMatting() {
        return greenMatting;
    }

    /** sets a background video or picture; success when the file exists */
    public void setBackGroundPath(String path, float volume, final OnSetCompletedListener listener) {
        final boolean ok = MediaInfo.checkFile(path);
        if (ok) {
            backGroundPath = path;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(ok);
                }
            }
        });
    }

    public void setBackGroundBitmapPath(String path) {
        if (MediaInfo.checkFile(path)) {
            backGroundPath = path;
        } else if (errorListener != null) {
            errorListener.onBridaTixSDKError(-1);
        }
    }

    public String getBackGroundPath() {
        return backGroundPath;
    }

    public void removeBackGroundLayer() {
        backGroundPath = null;
    }

    public LSOCamLayer getCameraLayer() {
        return cameraLayer;
    }

    public void setTouchEnable(boolean enable) {
        this.touchEnable = enable;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.slideListener = listener;
    }

    public void setOnBridaTixSDKErrorListener(OnBridaTixSDKErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && slideListener != null) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) > SLIDE_MIN_PX) {
                slideListener.onHorizontalSlide(dx < 0);
            } else if (Math.abs(dy) > SLIDE_MIN_PX) {
                slideListener.onVerticalSlide(dy < 0);
            }
        }
        return true;
    }
}
