// Stand-in for LanSoSDK's LSOCamera (the SDK is no served package); written from the project's
// callers. A View standing for the recording camera. There is no camera device: it keeps its
// settings (camera side, flash, beauty, filter, matting, background, foreground, audio) and records
// in segments. Record time advances on the main looper (100 ms steps, reported through
// OnRecordProgressListener); each paused segment and the final recording are written as real
// movies under the SDK's default folder: blank Motion-JPEG frames of the preview's size for the
// recorded time (see LSOMovieWriter). takePictureAsync hands back a blank bitmap of the preview's size.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.box.LSOCamRelativeLayout;
import com.lansosdk.box.LSOMovieWriter;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnRecordCompletedListener;
import com.lansosdk.box.OnRecordProgressListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.box.OnTakePictureListener;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The flags created, running and recording gate each other in order: onCreateAsync sets created on
 * the main looper, start copies it into running, and startRecord begins a segment only while
 * running and not already recording. Each recordTick adds 100 ms to the open segment. pauseRecord,
 * which onPause and stopRecordAsync also call, stops the ticks and, if any time passed, appends
 * the written file and its length to the parallel lists recordFiles and recordDurations;
 * deleteLastRecord trims both lists together. getRecordDurationUs adds the open segment to the
 * closed ones, and progress reports pass that same sum as both arguments. stopRecordAsync writes
 * the summed duration as a new file of its own and posts its path, leaving the segment files as
 * they are. Background, foreground and audio paths are kept only when MediaInfo.checkFile accepts
 * them; otherwise code -1 goes to the error listener.
 */
public class LSOCamera extends FrameLayout {

    public interface OnFocusEventListener {
        void onFocus(int x, int y);
    }

    private static final long STEP_MS = 100;
    /** preview size used before the view is laid out */
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean created;
    private boolean running;
    private boolean recording;
    private boolean frontCamera = true;
    private boolean flashOn;
    private float beautyLevel;
    private LanSongFilter filter;
    private boolean greenMatting;
    private String backGroundPath;
    private String foreGroundPath;
    private String foreGroundMaskPath;
    private String audioPath;
    private boolean audioLooping;
    private LSOCamRelativeLayout relativeLayout;

    private final List<String> recordFiles = new ArrayList<>();
    private final List<Long> recordDurations = new ArrayList<>();
    private long segmentUs;

    private OnFocusEventListener focusListener;
    private OnRecordProgressListener recordProgressListener;
    private OnRecordCompletedListener recordCompletedListener;
    private OnBridaTixSDKErrorListener errorListener;

    private final Runnable recordTick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            segmentUs += STEP_MS * 1000;
            if (recordProgressListener != null) {
                long total = getRecordDurationUs();
                recordProgressListener.onRecordProgress(total, total);
            }
            mainHandler.postDelayed(this, STEP_MS);
        }
    };

    public LSOCamera(Context context) {
        super(context);
    }

    public LSOCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSOCamera(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ---------- life cycle ----------

    public void onCreateAsync(final OnCreateListener listener) {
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
        pauseRecord();
        running = false;
    }

    public void onDestroy() {
        recording = false;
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

    // ---------- camera ----------

    public void setFrontCamera(boolean front) {
        this.frontCamera = front;
    }

    public void changeCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void changeFlash() {
        flashOn = !flashOn;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public void setCameraFocusListener(OnFocusEventListener listener) {
        this.focusListener = listener;
    }

    public void setRelativeLayout(LSOCamRelativeLayout layout, boolean enable) {
        this.relativeLayout = enable ? layout : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && focusListener != null) {
            focusListener.onFocus((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    // ---------- effects and layers ----------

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

    private boolean keepPath(String path) {
        if (MediaInfo.checkFile(path)) {
            return true;
        }
        if (errorListener != null) {
            errorListener.onBridaTixSDKError(-1);
        }
        return false;
    }

    public void setBackGroundPath(String path) {
        if (keepPath(path)) {
            backGroundPath = path;
        }
    }

    public void setBackGroundBitmapPath(String path) {
        setBackGroundPath(path);
    }

    public String getBackGroundPath() {
        return backGroundPath;
    }

    public void removeBackGroundLayer() {
        backGroundPath = null;
    }

    public void setForeGroundBitmap(String path) {
        if (keepPath(path)) {
            foreGroundPath = path;
            foreGroundMaskPath = null;
        }
    }

    public void setForeGroundVideoPath(String colorPath, String maskPath) {
        if (keepPath(colorPath)) {
            foreGroundPath = colorPath;
            foreGroundMaskPath = maskPath;
        }
    }

    public String getForeGroundPath() {
        return foreGroundPath;
    }

    public void removeForeGroundLayer() {
        foreGroundPath = null;
        foreGroundMaskPath = null;
    }

    /** the music recorded with the picture */
    public void setAudioLayer(String path, boolean looping) {
        if (keepPath(path)) {
            audioPath = path;
            audioLooping = looping;
        }
    }

    public String getAudioPath() {
        return audioPath;
    }

    // ---------- recording ----------

    private int previewWidth() {
        return getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
    }

    private int previewHeight() {
        return getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
    }

    public void startRecord() {
        if (recording || !running) {
            return;
        }
        recording = true;
        segmentUs = 0;
        mainHandler.postDelayed(recordTick, STEP_MS);
    }

    /** ends the current segment and writes it */
    public void pauseRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        mainHandler.removeCallbacks(recordTick);
        if (segmentUs <= 0) {
            return;
        }
        String path = LanSongFileUtil.createFileInBox("mov");
        if (LSOMovieWriter.writeBlank(path, previewWidth(), previewHeight(), segmentUs)) {
            recordFiles.add(path);
            recordDurations.add(segmentUs);
        } else if (errorListener != null) {
            errorListener.onBridaTixSDKError(-1);
        }
        segmentUs = 0;
    }

    /** ends recording and writes the whole recording; its path (null when nothing was recorded) goes to OnRecordCompletedListener */
    public void stopRecordAsync() {
        pauseRecord();
        final long total = getRecordDurationUs();
        String path = null;
        if (total > 0) {
            path = LanSongFileUtil.createFileInBox("mov");
            if (!LSOMovieWriter.writeBlank(path, previewWidth(), previewHeight(), total)) {
                path = null;
            }
        }
        final String dst = path;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordCompletedListener != null) {
                    recordCompletedListener.onRecordCompleted(dst);
                }
            }
        });
    }

    public boolean isRecording() {
        return recording;
    }

    public long getRecordDurationUs() {
        long total = segmentUs;
        for (long d : recordDurations) {
            total += d;
        }
        return total;
    }

    /** the files of the segments recorded so far */
    public List<String> getRecordFiles() {
        return recordFiles;
    }

    public void deleteLastRecord() {
        if (recording || recordFiles.isEmpty()) {
            return;
        }
        new File(recordFiles.remove(recordFiles.size() - 1)).delete();
        recordDurations.remove(recordDurations.size() - 1);
    }

    /** hands back a picture of the preview's size (blank: there is no camera) */
    public void takePictureAsync(final OnTakePictureListener listener) {
        final Bitmap bitmap = Bitmap.createBitmap(previewWidth(), previewHeight(), Bitmap.Config.ARGB_8888);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTakePicture(bitmap);
                }
            }
        });
    }

    // ---------- listeners ----------

    public void setOnRecordProgressListener(OnRecordProgressListener listener) {
        this.recordProgressListener = listener;
    }

    public void setOnRecordCompletedListener(OnRecordCompletedListener listener) {
        this.recordCompletedListener = listener;
    }

    public void setOnBridaTixSDKErrorListener(OnBridaTixSDKErrorListener listener) {
        this.errorListener = listener;
    }
}
