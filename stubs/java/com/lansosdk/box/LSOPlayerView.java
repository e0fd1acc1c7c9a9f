// Part of the LanSoSDK stand-in (the SDK is no served package): the plain play and export clock that
// the stand-in's players share. Nothing is decoded or drawn. Play time advances on the main looper
// (one 40 ms step per frame) and is reported through the players' listeners; at the end the player
// stops (or starts again when looping) and reports completion. Export runs on the main looper in
// ten steps, reporting progress, then writes the output file the player makes from its inputs
// (see makeExportFile) under the SDK's default folder and reports completion with its path.
package com.lansosdk.box;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class LSOPlayerView extends FrameLayout {

    protected static final long FRAME_US = 40000L;
    private static final int EXPORT_STEPS = 10;
    private static final long EXPORT_STEP_MS = 30L;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected int compWidth;
    protected int compHeight;
    protected long durationUs;
    protected long currentTimeUs;
    protected boolean created;
    protected boolean running;
    protected boolean playing;
    protected boolean exporting;
    protected boolean looping;
    protected boolean touchEnable = true;

    protected OnBridaTixSDKPlayProgressListener playProgressListener;
    protected OnBridaTixSDKPlayCompletedListener playCompletedListener;
    protected OnBridaTixSDKErrorListener errorListener;
    protected OnBridaTixSDKExportProgressListener exportProgressListener;
    protected OnBridaTixSDKExportCompletedListener exportCompletedListener;
    protected OnBridaTixSDKDurationChangedListener durationChangedListener;
    protected OnBridaTixSDKBeforeRenderFrameListener beforeRenderFrameListener;
    protected OnBridaTixSDKTimeChangedListener timeChangedListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long next = currentTimeUs + FRAME_US;
            if (next >= durationUs) {
                currentTimeUs = durationUs;
                reportFrame();
                if (looping && durationUs > 0) {
                    currentTimeUs = 0;
                    mainHandler.postDelayed(this, FRAME_US / 1000);
                } else {
                    playing = false;
                    onPlayCompleted();
                }
                return;
            }
            currentTimeUs = next;
            reportFrame();
            mainHandler.postDelayed(this, FRAME_US / 1000);
        }
    };

    public LSOPlayerView(Context context) {
        super(context);
    }

    public LSOPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSOPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ---------- life cycle ----------

    /** marks the player created and reports it on the main looper */
    protected void postCreate(final OnCreateListener listener) {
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
        pause();
    }

    public void onDestroy() {
        cancel();
    }

    /** stops playing and exporting and drops the pending steps */
    public void cancel() {
        playing = false;
        running = false;
        exporting = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isRunning() {
        return created && running;
    }

    /** true once created with a composition of a valid size */
    public boolean isLayoutValid() {
        return created && compWidth > 0 && compHeight > 0;
    }

    // ---------- playing ----------

    /** starts the preview; with pauseAtFirst it stays on the first frame until start() */
    public void startPreview(boolean pauseAtFirst) {
        running = true;
        reportFrame();
        if (!pauseAtFirst) {
            start();
        }
    }

    /** plays from the current time (from the start when at the end) */
    public void start() {
        running = true;
        if (playing || exporting) {
            return;
        }
        if (currentTimeUs >= durationUs) {
            currentTimeUs = 0;
        }
        playing = true;
        mainHandler.removeCallbacks(tick);
        mainHandler.postDelayed(tick, FRAME_US / 1000);
    }

    public void pause() {
        playing = false;
        mainHandler.removeCallbacks(tick);
    }

    public void resume() {
        start();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** goes to the time; while paused that frame is drawn, so the before-render listener hears of it */
    public void seekToTimeUs(long timeUs) {
        currentTimeUs = Math.max(0, Math.min(timeUs, durationUs));
        if (running && !playing && beforeRenderFrameListener != null) {
            beforeRenderFrameListener.onBeforeRenderFrame(currentTimeUs);
        }
    }

    public long getCurrentTimeUs() {
        return currentTimeUs;
    }

    public long getCurrentPositionUs() {
        return currentTimeUs;
    }

    public long getDurationUs() {
        return durationUs;
    }

    protected int percentOf(long timeUs) {
        return durationUs > 0 ? (int) Math.min(100, timeUs * 100 / durationUs) : 0;
    }

    private void reportFrame() {
        if (beforeRenderFrameListener != null) {
            beforeRenderFrameListener.onBeforeRenderFrame(currentTimeUs);
        }
        int percent = percentOf(currentTimeUs);
        if (playProgressListener != null) {
            playProgressListener.onBridaTixSDKPlayProgress(currentTimeUs, percent);
        }
        if (timeChangedListener != null) {
            timeChangedListener.onBridaTixSDKTimeChanged(currentTimeUs, percent);
        }
        onFrame(currentTimeUs, percent);
    }

    /** a frame's time was reached (for the players' own listeners) */
    protected void onFrame(long timeUs, int percent) {
    }

    protected void onPlayCompleted() {
        if (playCompletedListener != null) {
            playCompletedListener.onBridaTixSDKPlayCompleted();
        }
    }

    /** sets a new duration and reports it when it changed */
    protected void setDuration(long newDurationUs) {
        if (newDurationUs == durationUs) {
            return;
        }
        durationUs = newDurationUs;
        if (currentTimeUs > durationUs) {
            currentTimeUs = durationUs;
        }
        if (durationChangedListener != null) {
            durationChangedListener.onDurationChanged(durationUs);
        }
    }

    protected void reportError(int code) {
        if (errorListener != null) {
            errorListener.onBridaTixSDKError(code);
        }
    }

    // ---------- export ----------

    public void startExport() {
        startExport(null);
    }

    /** exports; progress is reported in ten steps, then completion with the output path */
    public void startExport(final LSOExportType type) {
        if (exporting) {
            return;
        }
        pause();
        exporting = true;
        for (int i = 1; i <= EXPORT_STEPS; i++) {
            final int step = i;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!exporting) {
                        return;
                    }
                    int percent = step * 100 / EXPORT_STEPS;
                    if (exportProgressListener != null) {
                        exportProgressListener.onBridaTixSDKExportProgress(durationUs * step / EXPORT_STEPS, percent);
                    }
                    onExportProgress(percent);
                    if (step == EXPORT_STEPS) {
                        exporting = false;
                        String path = makeExportFile(type);
                        if (path == null) {
                            reportError(-1);
                        } else if (exportCompletedListener != null) {
                            exportCompletedListener.onBridaTixSDKExportCompleted(path);
                        }
                    }
                }
            }, step * EXPORT_STEP_MS);
        }
    }

    public void cancelExport() {
        exporting = false;
    }

    public boolean isExporting() {
        return exporting;
    }

    /** export progress (for the players' own listeners) */
    protected void onExportProgress(int percent) {
    }

    /**
     * The template players' output: a copy of the first video the user put in a slot (else of the
     * background or MV video); when the slots hold only pictures, a Motion-JPEG movie of them, each
     * for its slot's time.
     */
    protected String exportFromSlots(java.util.List<String> slotPaths, java.util.List<Long> slotDurationsUs,
                                     String backGround, String mvColor) {
        java.util.List<String> sources = new java.util.ArrayList<>(slotPaths);
        sources.add(backGround);
        sources.add(mvColor);
        for (String path : sources) {
            com.lansosdk.videoeditor.MediaInfo info = new com.lansosdk.videoeditor.MediaInfo(path);
            if (path != null && info.prepare() && info.hasVideo()) {
                String dst = com.lansosdk.videoeditor.archApi.LanSongFileUtil.createFileInBox(
                        com.lansosdk.videoeditor.archApi.LanSongFileUtil.getFileSuffix(path));
                return com.lansosdk.videoeditor.archApi.LanSongFileUtil.copyFile(path, dst) ? dst : null;
            }
        }
        java.util.List<android.graphics.Bitmap> frames = new java.util.ArrayList<>();
        long frameMs = 0;
        for (int i = 0; i < slotPaths.size(); i++) {
            android.graphics.Bitmap bitmap = slotPaths.get(i) == null || slotPaths.get(i).isEmpty()
                    ? null : android.graphics.BitmapFactory.decodeFile(slotPaths.get(i));
            if (bitmap != null) {
                android.graphics.Bitmap frame = android.graphics.Bitmap.createScaledBitmap(bitmap, compWidth, compHeight, true);
                frames.add(frame);
                frameMs = Math.max(frameMs, slotDurationsUs.get(i) / 1000);
            }
        }
        if (frames.isEmpty()) {
            return null;
        }
        String dst = com.lansosdk.videoeditor.archApi.LanSongFileUtil.createFileInBox("mov");
        return LSOMovieWriter.write(dst, frames, compWidth, compHeight, Math.max(1, frameMs)) ? dst : null;
    }

    /** writes the output file under the SDK's default folder; null when there is nothing to write */
    protected abstract String makeExportFile(LSOExportType type);

    // ---------- sizes ----------

    public int getCompWidth() {
        return compWidth;
    }

    public int getCompHeight() {
        return compHeight;
    }

    /** view pixels per composition pixel: the composition fitted into the view (1 before layout) */
    public float getViewScale() {
        if (getWidth() <= 0 || getHeight() <= 0 || compWidth <= 0 || compHeight <= 0) {
            return 1f;
        }
        return Math.min(getWidth() * 1f / compWidth, getHeight() * 1f / compHeight);
    }

    /** width of the composition as shown in the view */
    public int getViewWidth() {
        return Math.round(compWidth * getViewScale());
    }

    public int getViewHeight() {
        return Math.round(compHeight * getViewScale());
    }

    public float getViewOffsetX() {
        return getWidth() > 0 ? (getWidth() - getViewWidth()) / 2f : 0;
    }

    public float getViewOffsetY() {
        return getHeight() > 0 ? (getHeight() - getViewHeight()) / 2f : 0;
    }

    public void setTouchEnable(boolean enable) {
        this.touchEnable = enable;
    }

    // ---------- listeners ----------

    public void setOnBridaTixSDKPlayProgressListener(OnBridaTixSDKPlayProgressListener listener) {
        this.playProgressListener = listener;
    }

    public void setOnBridaTixSDKPlayCompletedListener(OnBridaTixSDKPlayCompletedListener listener) {
        this.playCompletedListener = listener;
    }

    public void setOnPlayCompletedListener(OnBridaTixSDKPlayCompletedListener listener) {
        this.playCompletedListener = listener;
    }

    public void setOnBridaTixSDKErrorListener(OnBridaTixSDKErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnErrorListener(OnBridaTixSDKErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnBridaTixSDKExportProgressListener(OnBridaTixSDKExportProgressListener listener) {
        this.exportProgressListener = listener;
    }

    public void setOnExportProgressListener(OnBridaTixSDKExportProgressListener listener) {
        this.exportProgressListener = listener;
    }

    public void setOnBridaTixSDKExportCompletedListener(OnBridaTixSDKExportCompletedListener listener) {
        this.exportCompletedListener = listener;
    }

    public void setOnExportCompletedListener(OnBridaTixSDKExportCompletedListener listener) {
        this.exportCompletedListener = listener;
    }

    public void setOnDurationChangedListener(OnBridaTixSDKDurationChangedListener listener) {
        this.durationChangedListener = listener;
    }

    public void setOnBeforeRenderFrameListener(OnBridaTixSDKBeforeRenderFrameListener listener) {
        this.beforeRenderFrameListener = listener;
    }

    public void setOnBridaTixSDKTimeChangedListener(OnBridaTixSDKTimeChangedListener listener) {
        this.timeChangedListener = listener;
    }
}
