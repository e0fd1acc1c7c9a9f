/*
 * Plays and exports one segment video on a single background GL thread. setup starts run(), which
 * builds the EGL context and window surface, adds the segment's video and audio layers, then idles
 * until startPreview moves the state from 603 to 604. From then on run alternates runPreview,
 * which draws the layers to the window surface on the playback clock, and runExport, which renders
 * fixed-step frames into a surface encoder and merges the mixed audio, until cancel sets the
 * cancelled flag. Public methods called from other threads mostly post requests through atomic
 * flags, pending fields and locks (assets, time range, surface switch, seek), which the render
 * loop consumes between frames.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES30;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The send calls used below (progress, frame update, errors, completion, asset and export
 * callbacks) come from the feedback base class, and run() is the body of the render thread that
 * setup starts.
 */
public class LSOSegmentPlayerRunnable extends LSOEditPlayerFeedback implements Runnable {

    /**
     * Monitor shared by two handshakes: awaitReady/notifyReady around startup and
     * awaitActivityResume/notifyActivityResume around teardown; every wait on it has a timeout, so
     * a missed notify only delays the waiter.
     */
    private final Object waitLock = new Object();
    /**
     * Set to true only by notifyActivityResume, which run calls at the end of a normal teardown.
     */
    private volatile boolean activityNotified = false;

    private Context context;
    /**
     * Static, so it is shared by all instances: a cancel on one player stores its thread here, and
     * updateCompositionSize on any player joins it before changing sizes.
     */
    static Thread cancelThread;

    private LSOSegmentVideo segmentVideo;
    private LSOAudioLayer segmentAudioLayer;
    private SegmentLayer segmentLayer;

    /**
     * Read once from the segment video; it sets the clock and audio durations, is the clamp for
     * seeks and is the end point of the export loop.
     */
    private long durationUs;

    /**
     * Created on the render thread from surfaceTexture; surfaceWidth and surfaceHeight are the
     * viewport used every time it is made current.
     */
    private WindowSurface windowSurface;
    private SurfaceTexture surfaceTexture;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Size that layers are laid out in, and the export size when no preset gives a positive size.
     */
    private int compositionWidth;
    private int compositionHeight;

    /**
     * Only read by startExport, as the source size for the resolution presets.
     */
    private int inputWidth;
    private int inputHeight;

    private EglCore eglContext;

    /**
     * Mirrors what pause and resume push into the clock and all three layer managers.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);
    // 601:未初始化, 602:初始化中, 603:已准备, 604:预览中
    private AtomicInteger state = new AtomicInteger(601);

    /**
     * Ends every loop in run, runPreview and runExport; run resets it to false once teardown is
     * done.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * One frame at 25 fps, 40000 us. runPreview skips a frame whose clock time is within this of
     * the last rendered time: with currentTimeUs 1000000, a clock time of 1030000 is skipped,
     * 1050000 is drawn.
     */
    private long timeToleranceUs = 1000 * 1000 / 25;

    /**
     * frameRate sets the export time step; exportBitRate 0 means runExport derives one from the
     * export area.
     */
    private int frameRate = 25;
    private int exportBitRate = 0;

    /**
     * Switch request written by switchCompSurface and applied by runPreview only while
     * surfaceSwitchPending is true; runPreview clears both flags after applying it.
     */
    private SurfaceTexture pendingSurfaceTexture;
    private int switchCompWidth;
    private int switchCompHeight;
    private int switchSurfaceWidth;
    private int switchSurfaceHeight;
    private AtomicBoolean surfaceSwitchPending = new AtomicBoolean(false);
    /**
     * While true, runPreview still clears and swaps the window surface but draws no layers.
     */
    private AtomicBoolean adjustSurface = new AtomicBoolean(false);

    /**
     * concatLayers (built with true) hold the background, which loads replace as a whole;
     * overlayLayers hold the segment layer, effects, bitmaps and gifs. Both preview and export
     * draw concatLayers first, so overlays end up on top.
     */
    private LayerManager overlayLayers, concatLayers;
    private AudioLayerManager audioLayers;// 表示音乐。

    /**
     * assetLoading and pendingAssets are the handoff: add methods fill the list under assetLock
     * and set the flag, loadPendingAssets on the render thread consumes and clears both.
     */
    private AtomicBoolean assetLoading = new AtomicBoolean(false);
    private List<LSOAsset> pendingAssets = null;
    private Object assetLock = new Object();
    /**
     * Only used for effect assets: start time of the loaded layer, and whether its span is played
     * as a time range once it is loaded.
     */
    private long effectStartTimeUs = 0;
    private boolean playAfterLoad = false;
    private PlayRange pendingTimeRange = null;

    /**
     * Guards pendingTimeRange between playTimeRange and the check made after each rendered preview
     * frame.
     */
    private Object timeRangeLock = new Object();
    /**
     * When true, the first frame of a preview pass is drawn and playback then pauses; run sets it
     * true after each preview/export pass.
     */
    private boolean pauseAfterFrame = false;

    private boolean backGroundTouchEnable;

    /**
     * runPreview handles state 1 when the clock completes, and state 2 after a seek, where it
     * reports progress once and returns to 0.
     */
    private AtomicInteger seekState = new AtomicInteger(0);
    private AtomicLong seekTargetUs = new AtomicLong(-1);
    /**
     * -1 means no deferred seek; once currentTimeUs passes a value >= 0, runPreview seeks to
     * seekTargetUs and clears it.
     */
    private AtomicLong pendingSeekUs = new AtomicLong(-1);
    /**
     * true routes loaded videos into concatLayers, each replacing what is there; false adds them
     * to overlayLayers at effectStartTimeUs. loadPendingAssets resets it to false after every
     * load.
     */
    private AtomicBoolean concatMode = new AtomicBoolean(false);
    private PlaybackClock playbackClock;
    /**
     * Time chosen for the frame being drawn in preview, and the time cursor during export.
     */
    private long currentTimeUs = 0;
    private AudioExporter exporter;
    private AtomicBoolean exporting = new AtomicBoolean(false);
    private String exportPath;
    /**
     * 0 means runExport falls back to the composition size.
     */
    private int exportWidth = 0;
    private int exportHeight = 0;
    /**
     * Lets runPreview skip the before-render and frame-update callbacks when the same time is
     * drawn again.
     */
    private long lastRenderTimeUs = -1;
    /**
     * While true the preview loop keeps loading layers but only sleeps in 5 ms steps and draws
     * nothing.
     */
    private AtomicBoolean activityPaused = new AtomicBoolean(false);
    /**
     * Set by seeks; the next rendered frame takes pendingSeekTimeUs instead of the clock time.
     */
    private AtomicBoolean seekPending = new AtomicBoolean(false);
    /**
     * When true, resume and seekToTimeUs return without doing anything.
     */
    private boolean cacheFirstFrame;

    public LSOSegmentPlayerRunnable(Context context, LSOSegmentVideo video) {
        this.context = context;
        segmentVideo = video;
        // Duration is copied to the base class and the audio manager here, so all of them share
        // the segment's length.
        durationUs = segmentVideo.getDurationUs();
        setDurationUs(durationUs);

        playbackClock = new PlaybackClock();
        concatLayers = new LayerManager(true);
        overlayLayers = new LayerManager(false);
        audioLayers = new AudioLayerManager();
        audioLayers.setDurationUs(durationUs);
        
        cacheFirstFrame = segmentVideo.isCacheFirstFrame();

        // Balanced by the release in release(); the environment is acquired once per instance.
        EglEnvironment.getInstance().acquire();
    }

    /**
     * Starts the render thread on the first call only and blocks until run() moves the state off
     * 602. It returns true only if the state then equals 603. Later calls just report whether a
     * thread was started.
     */
    public boolean setup() {
        if (state.get() == 601) {
            state.set(602);
            new Thread(this).start();
            awaitReady();
            return state.get() == 603;
        }
        return state.get() > 601;
    }

    /** 设置输入的视频的大小.*/
    public void setInputSize(int inW, int inH) {
        // Only used by startExport, so it must be set before export starts for a preset to apply.
        inputWidth = inW;
        inputHeight = inH;
    }

    /** 设置surfaceTexture显示surface的大小和surfaceTexture */
    public void setSurface(SurfaceTexture surfaceTexture, int w, int h) {
        // Must be set before setup: run builds the first window surface from it, and startPreview
        // reports error 1206 and returns while it is null.
        this.surfaceTexture = surfaceTexture;
        this.surfaceWidth = w;
        this.surfaceHeight = h;
    }

    /** 更新合成容器的大小, 如果正在取消, 先等待取消线程结束.*/
    public void updateCompositionSize(int w, int h) {
        // Joins the last cancel thread for up to 1000 ms so a previous teardown can finish first;
        // the field is cleared even if the join timed out.
        Thread thread = cancelThread;
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            cancelThread = null;
        }
        compositionWidth = w;
        compositionHeight = h;
    }

    /**
     * The first call after setup only flips state 603 to 604, which ends run's idle loop and
     * starts the first preview pass; later calls resume playback if paused. Nothing happens while
     * exporting.
     */
    public void startPreview(boolean pauseAfterFrame) {
        if (this.surfaceTexture == null) {
            sendPreviewError(1206);
            return;
        }

        // Stored before the state change so the first preview pass already sees it.
        this.pauseAfterFrame = pauseAfterFrame;

        if (exporting.get()) {
            LSOLog.e("startPreview error.  exporting.  code is 20013");
            return;
        }
        //如果处于开始状态...
        if (state.get() == 603) {
            state.set(604);
            return;
        }

        if (!isPlaying()) {//没有播放,则继续播放...
            resume();
        } else {
            LSOLog.w("call start preview . nothing to do . is playing is true");
        }
    }

    /**
     * Accepted only while previewing. Setting exporting makes runPreview return, after which run
     * calls runExport with the size chosen here.
     */
    public void startExport(LSOExportType lsoExportType) {
        if (exporting.get()) {
            return;
        }

        if (state.get() == 604) {
            Size size = new Size(inputWidth, inputHeight);

            if (lsoExportType == LSOExportType.TYPE_480P) {
                size = VideoUtils.to480P(size);
            } else if (lsoExportType == LSOExportType.TYPE_540P) {
                size = VideoUtils.to540P(size);
            } else if (lsoExportType == LSOExportType.TYPE_720P) {
                size = VideoUtils.to720P(size);
            } else if (lsoExportType == LSOExportType.TYPE_1080P) {
                size = VideoUtils.to1080P(size);
            } else if (lsoExportType == LSOExportType.TYPE_4K) {
                size = VideoUtils.to4K(size);
            }

            // If no preset applies the size stays at the input size; when that is not positive in
            // both dimensions, for example because setInputSize was never called, the composition
            // size is used.
            if (size.width > 0 && size.height > 0) {
                exportWidth = (int) size.width;
                exportHeight = (int) size.height;
            } else {
                exportWidth = compositionWidth;
                exportHeight = compositionHeight;
            }

            exporting.set(true);
        } else {
            LSOLog.e("play error.  code is 20014");
        }
    }

    /**
     * Ignored while assets are loading. Reusing an existing range marks it changed and unfinished,
     * so after the next rendered frame the loop seeks to the new start and resumes.
     */
    public void playTimeRange(long startUs, long endUs) {
        if (assetLoading.get()) {
            return;
        }
        if (!paused.get()) {
            pause();
        }

        synchronized (timeRangeLock) {
            if (pendingTimeRange == null) {
                pendingTimeRange = new PlayRange(this, startUs, endUs);
            } else {
                pendingTimeRange.startUs = startUs;
                pendingTimeRange.endUs = endUs;
                pendingTimeRange.changed = true;
                pendingTimeRange.finished = false;
            }
        }
    }

    public void setBackGroundTouchEnable(boolean backGroundTouchEnable) {
        this.backGroundTouchEnable = backGroundTouchEnable;
    }

    public void setAdjustSurface(boolean value) {
        // Only takes effect while previewing.
        if (state.get() == 604) {
            adjustSurface.set(value);
        }
    }

    /**
     * Accepted only with no switch pending, state 604, a non-null texture and all four sizes
     * positive. Identical values are only logged; otherwise the request is stored and
     * adjustSurface suppresses drawing until runPreview applies it.
     */
    public void switchCompSurface(int compWidth, int compHeight, SurfaceTexture texture, int surfaceW, int surfaceH) {
        if (!surfaceSwitchPending.get() && texture != null && state.get() == 604 && compWidth > 0 && compHeight > 0
                && surfaceW > 0 && surfaceH > 0) {
            String msg;
            if (compWidth == compositionWidth && compHeight == compositionHeight && surfaceW == surfaceWidth
                    && surfaceH == surfaceHeight && texture == surfaceTexture) {
                msg = "all value is same  switchCompSurface method not work ";
            } else {
                pendingSurfaceTexture = texture;
                switchCompWidth = compWidth;
                switchCompHeight = compHeight;
                switchSurfaceWidth = surfaceW;
                switchSurfaceHeight = surfaceH;
                adjustSurface.set(true);
                surfaceSwitchPending.set(true);
                msg = "switchCompSurface work . newSurface == this.surface is: " + (texture == surfaceTexture);
            }
            LSOLog.d(msg);
            return;
        }
        // Invalid requests are logged only while previewing.
        if (state.get() == 604) {
            LSOLog.e(" XXX switchCompSurface error. comp size :" + compWidth + " x " + compHeight + " surface:" + surfaceW + " x " + surfaceH);
        }
    }

    public void setLooping(boolean looping) {
        if (playbackClock != null) {
            playbackClock.setLooping(looping);
        }
    }

    ///////////////////////////////////////////////////
    public @Override
    void run() {
        try {
            // Clears any deferred seek left from an earlier run of this instance.
            pendingSeekUs.set(-1);
            VideoUtils.threadStart(this.getClass().getName());

            // The EGL context is created and used only on this thread; every GL call in the class
            // runs here.
            eglContext = new EglCore(1);
            // A failed window surface releases the context and throws into the catch block, which
            // reports error 1200 and sets state 601, letting awaitReady return so setup reports
            // false.
            if (surfaceTexture != null) {
                windowSurface = new WindowSurface(eglContext, new Surface(
                        this.surfaceTexture), false);
                if (windowSurface.isCreated()==false) {
                    if (eglContext != null) {
                        eglContext.release();
                        eglContext = null;
                    }
                    LSOLog.e(this.getClass().getName()+" build window surface error.");
                    throw new Exception(this.getClass().getName()+" build window surface error.");
                }
            }
            windowSurface.makeCurrent();
            ViewportHelper.setViewport(surfaceWidth, surfaceHeight);
            GLHelper.clearColor(clearRed, clearGreen, clearBlue, clearAlpha);
            GLHelper.clear(GLES30.GL_COLOR_BUFFER_BIT);
            LayerShader.init();

            // Leaving 602 here lets setup's awaitReady exit on its next wake-up, possibly before
            // the segment layers below are built and notifyReady is called.
            state.set(603);

            // The segment layer covers the whole composition from 0 to the duration; a non-looping
            // audio layer is added only when the media has audio.
            if (segmentVideo != null) {
                segmentLayer = new SegmentLayer(segmentVideo, context);
                segmentLayer.initLayerSize(compositionWidth, compositionHeight, surfaceWidth, surfaceHeight);
                segmentLayer.setStartUs(0);
                segmentLayer.setCompDurationUs(durationUs);
                segmentLayer.prepareLayer();

                overlayLayers.addLayer(segmentLayer);

                if (segmentVideo.mediaInfo.hasAudio()) {
                    segmentAudioLayer = new LSOAudioLayer(segmentVideo.mediaInfo);
                    segmentAudioLayer.setStartTimeOfComp(0);
                    segmentAudioLayer.prepareAudio();
                    segmentAudioLayer.setAudioLooping(false);
                    segmentAudioLayer.setAudioDurationUs(durationUs);
                    audioLayers.addLayer(segmentAudioLayer);
                }
            }
            notifyReady();
            // Idle loop for state 603: every 10 ms it loads pending layers and assets and clears
            // the surface, until startPreview sets 604 or cancel is called.
            while (!cancelled.get() && state.get() == 603) {
                concatLayers.loadLayers(eglContext);
                overlayLayers.loadLayers(eglContext);
                audioLayers.loadLayers();
                loadPendingAssets();

                windowSurface.makeCurrent();
                ViewportHelper.setViewport(surfaceWidth, surfaceHeight); // 注意, 显示到要显示到surface的大小上.
                GLHelper.clearColor(clearRed, clearGreen, clearBlue, clearAlpha);
                GLHelper.clear(GLES30.GL_COLOR_BUFFER_BIT);

                VideoUtils.sleep(10);// 等待事件
            }

            VideoUtils.sleep(5);

            // One more load pass so anything queued just before startPreview is ready for the
            // first frame.
            if (!cancelled.get()) {
                concatLayers.loadLayers(eglContext);
                overlayLayers.loadLayers(eglContext);
                audioLayers.loadLayers();
            }

            // runPreview returns on cancel or when export starts; after an export the player is
            // paused and the next preview pass shows one frame and stays paused.
            while (!cancelled.get()) {
                runPreview();
                if (exporting.get()) {
                    runExport();
                }
                pause();
                pauseAfterFrame = true;
            }

            // Normal teardown: releases surface, layers, context and render cache, resets the
            // flags so the instance can be set up again, and wakes any onActivityPaused waiter.
            if (windowSurface != null) {
                windowSurface.release();
                windowSurface = null;
            }
            overlayLayers.release();//释放overlayLayers.
            concatLayers.release();
            audioLayers.release();
            if (eglContext != null) {
                eglContext.release();
                eglContext = null;
            }
            RenderCache.getInstance().clear();

            state.set(601);
            cancelled.set(false);
            paused.set(false);
            seekPending.set(false);
            state.set(601);
            VideoUtils.threadEnd(this.getClass().getName());
            notifyActivityResume();
        } catch (Exception e) {
            LSOLog.e( this.getClass().getName()+" run is error!!!" , e);
            LayerShader.release();
            overlayLayers.release();//释放overlayLayers.
            concatLayers.release();
            audioLayers.release();
            if (windowSurface != null) {
                windowSurface.release();
                windowSurface = null;
            }
            if (eglContext != null) {
                eglContext.release();
                eglContext = null;
            }
            sendError(1200);
            state.set(601);
            VideoUtils.sleep(10);
        }
    }

    /**
     * Rewinds the clock to the range start and marks the seek pending so the next frame shows the
     * start time, then marks the range finished. The post-frame check then pauses and drops it: a
     * 2 s–4 s range reaching 4 s jumps back to 2 s, draws that frame and stops.
     */
    private void seekToPendingRange() {
        concatLayers.prepareSeek();
        overlayLayers.prepareSeek();
        playbackClock.seekTo(pendingTimeRange.startUs);
        pendingSeekTimeUs = pendingTimeRange.startUs;
        seekPending.set(true);
        pendingTimeRange.finished = true;
    }

    /**
     * Runs on the render thread under assetLock and does work only when a load was requested with
     * a non-empty list.
     */
    private void loadPendingAssets() throws Exception {
        synchronized (assetLock) {
            MVLayer mvLayer = null;
            boolean isMv = false;
            List<LSOLayer> list = new ArrayList<>();
            if (assetLoading.get() && pendingAssets!=null && pendingAssets.size() > 0) {
                MVLayer lsomvLayer;
                ConcatVideoLayer lsoConcatLayer;
                int max = pendingAssets.size();
                LSOAsset asset;
                for (int i = 0; i < max; i++) {
                    asset = pendingAssets.get(i);
                    // In concat mode each video clears concatLayers before being added, so for a
                    // list only the last video stays in concatLayers, while every video is put in
                    // the callback list.
                    if (asset.isVideo()) {
                        VideoSource videoAsset = asset.video.createVideoSource();
                        videoAsset.prepare();
                        lsoConcatLayer = new ConcatVideoLayer( videoAsset, concatMode.get() ? 1 : 7, context);
                        lsoConcatLayer.initLayerSize(compositionWidth, compositionHeight, surfaceWidth, surfaceHeight);
                        lsoConcatLayer.prepareLayer();
                        lsoConcatLayer.prepareFirstFrame();
                        if (concatMode.get()) {
                            concatLayers.removeAllLayers();
                            concatLayers.addLayer(lsoConcatLayer);
                            lsoConcatLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                        } else {
                            overlayLayers.addLayer(lsoConcatLayer);
                            lsoConcatLayer.setStartUs(effectStartTimeUs);
                            lsoConcatLayer.setCompDurationUs(durationUs);
                        }
                        list.add(lsoConcatLayer);
                    } else if (asset.isMV()) {
                        isMv = true;
                        mvLayer = lsomvLayer = new MVLayer(asset.mv, context);
                        lsomvLayer.setStartTimeOfComp(effectStartTimeUs);
                        lsomvLayer.setCompDurationUs(durationUs);
                        lsomvLayer.prepareFirstFrame();
                        sendAddAssetProgress(0, 1, 1);
                        lsomvLayer.initLayerSize(compositionWidth, compositionHeight, surfaceWidth, surfaceHeight);
                        lsomvLayer.prepareLayer();
                        overlayLayers.addLayer(lsomvLayer);
                        list.add(lsomvLayer);
                    } else if (asset.bitmap != null) {
                        BitmapLayer lsoImgLayer = new BitmapLayer(asset.bitmap, 2, context);
                        lsoImgLayer.initLayerSize(compositionWidth, compositionHeight, surfaceWidth, surfaceHeight);
                        lsoImgLayer.prepareLayer();
                        sendAddAssetProgress(100, i + 1, max);
                        concatLayers.removeAllLayers();
                        concatLayers.addLayer(lsoImgLayer);
                        lsoImgLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                        list.add(lsoImgLayer);
                    }
                }
                // Clearing the list and flags before the callback lets the listener queue the next
                // load at once.
                pendingAssets.clear();
                pendingAssets = null;
                concatMode.set(false);
                assetLoading.set(false);
                sendAddAssetCompleted(list);
                // For a loaded effect with playAfterLoad, plays exactly its span: an effect
                // starting at 3 s and lasting 2 s plays the range 3 s–5 s.
                if (playAfterLoad && mvLayer != null && isMv) {
                    playTimeRange(mvLayer.getStartTimeOfComp(), mvLayer.getStartTimeOfComp() + mvLayer.durationUs);
                }
            }
        }
    }

    /**
     * Preview pass: one loop iteration per frame attempt, each loading queued work, applying
     * surface changes, choosing a time from the clock or a pending seek, drawing, and handling
     * time ranges, until cancel or export.
     */
    private boolean runPreview() throws Exception {
        overlayLayers.setExportMode(false, compositionWidth, compositionHeight);
        concatLayers.setExportMode(false, compositionWidth, compositionHeight);
        audioLayers.setExportMode(false);
        playbackClock.reset();
        playbackClock.setDurationUs(durationUs);
        LSOLog.d(this.getClass().getName()+" run preview model...");

        windowSurface.makeCurrent();
        ViewportHelper.setViewport(surfaceWidth, surfaceHeight); // 注意, 显示到要显示到surface的大小上.
        GLHelper.clearColor(clearRed, clearGreen, clearBlue, clearAlpha);
        GLHelper.clear(GLES30.GL_COLOR_BUFFER_BIT);

        boolean firstFrame = true; // 是否为第一帧
        boolean completed = false;
        while (!cancelled.get() && !exporting.get()) {
            concatLayers.loadLayers(eglContext);
            overlayLayers.loadLayers(eglContext);
            audioLayers.loadLayers();
            loadPendingAssets();  // 循环加载画面和声音.
            // While the activity is paused no GL work is done on the window surface.
            if (activityPaused.get()) {
                VideoUtils.sleep(5);
                continue;
            }

            // Rebuilds the window surface if it was released while a texture is still set.
            if (this.windowSurface == null && this.surfaceTexture != null) {
                this.windowSurface = new WindowSurface(this.eglContext, new Surface(this.surfaceTexture), false);
                if (!this.windowSurface.isCreated()) {
                    if (this.eglContext != null) {
                        this.eglContext.release();
                        this.eglContext = null;
                    }
                    LSOLog.e(this.getClass().getName()+" build window surface error.");
                    throw new Exception(this.getClass().getName()+" build window surface error.");
                }
            }


            // A new texture rebuilds the window surface; the sizes are always taken over, and
            // every layer is resized while its manager's monitor is held.
            if (surfaceSwitchPending.get() && pendingSurfaceTexture != null && switchSurfaceHeight > 0
                    && switchSurfaceWidth > 0) {
                if (pendingSurfaceTexture != surfaceTexture) {
                    if (windowSurface != null) {
                        windowSurface.release();
                        windowSurface = null;
                    }
                    surfaceTexture = pendingSurfaceTexture;
                    windowSurface = new WindowSurface(eglContext, new Surface(pendingSurfaceTexture), false);
                    if (windowSurface.isCreated()==false) {
                        if (eglContext != null) {
                            eglContext.release();
                            eglContext = null;
                        }
                        LSOLog.e(this.getClass().getName()+" build window surface error.");
                        throw new Exception(this.getClass().getName()+" build window surface error.");
                    }
                }
                this.compositionWidth = switchCompWidth;
                this.compositionHeight = switchCompHeight;
                this.surfaceWidth = switchSurfaceWidth;
                this.surfaceHeight = switchSurfaceHeight;
                this.windowSurface.makeCurrent();
                ViewportHelper.setViewport(this.surfaceWidth, this.surfaceHeight); // 注意, 显示到要显示到surface的大小上.
                GLHelper.clearColor(clearRed, clearGreen, clearBlue, clearAlpha);
                GLHelper.clear(GLES30.GL_COLOR_BUFFER_BIT);

                List<LSOLayer> listShow;
                synchronized (concatLayers) {
                    listShow = concatLayers.getLayers();
                    for (LSOLayer o : listShow) {
                        o.updateLayerSize(this.compositionWidth, this.compositionHeight, this.surfaceWidth, this.surfaceHeight);
                    }
                }
                synchronized (overlayLayers) {
                    listShow = overlayLayers.getLayers();
                    for (LSOLayer o : listShow) {
                        o.updateLayerSize(this.compositionWidth, this.compositionHeight, this.surfaceWidth, this.surfaceHeight);
                    }
                }
                surfaceSwitchPending.set(false);
                adjustSurface.set(false);
            }
            boolean timeUpdate = true;

            // At clock completion a requested seek comes first, then a pending time range;
            // otherwise completion is reported once, with progress and frame at the full duration,
            // and later iterations only sleep until time moves again.
            if (playbackClock != null && playbackClock.completed.get()) {
                if (seekState.get() == 1) {//请求seek过程
                    pause();
                    seekToTimeUs(seekTargetUs.get());
                    seekState.set(2);
                } else if (pendingTimeRange != null) {//seek到时间段.
                    seekToPendingRange();
                } else {
                    if (!completed) {
                        pendingSeekUs.set(-1);
                        sendProgress(getDurationUs());
                        sendFrameUpdate(getDurationUs());
                        sendCompleted();
                        pause();
                        completed = true;
                        LSOLog.d("play completed...");
                    } else {
                        VideoUtils.sleep(6);
                    }
                }
            } else{
                // The first frame always draws at currentTimeUs. Later frames take the clock time
                // while paused, the seek time when a seek is pending, nothing when the clock has
                // not moved past the tolerance, and the clock time otherwise.
                if (!firstFrame) {
                    if (playbackClock != null) {
                        long newTimeUs = playbackClock.getCurrentTimeUs();
                        if (paused.get()){
                            currentTimeUs = newTimeUs;
                        } else if (seekPending.get() && pendingSeekTimeUs >= 0) {
                            currentTimeUs = pendingSeekTimeUs;//如果设置seekTo到某个时间,则更新到seek的时间.
                            pendingSeekTimeUs = -1;
                            seekPending.set(false);
                        } else if (newTimeUs != 0 && newTimeUs <= currentTimeUs + timeToleranceUs) {
                            timeUpdate = false;
                        } else {
                            currentTimeUs = playbackClock.getCurrentTimeUs();
                        }
                    } else {
                        timeUpdate = false;
                    }
                }
                // A skipped frame still clears completed, so a clock that restarts can report
                // completion again.
                if (!timeUpdate) {
                    VideoUtils.sleep(2);
                    completed = false;
                } else {
                    long newTimeUs = currentTimeUs;
                    // Progress is reported only during normal playback; a finished seek reports it
                    // once through seekState 2.
                    if (!seekPending.get() && !paused.get()) {
                        sendProgress(newTimeUs);
                    }
                    // pending seek  , do seek
                    if (seekState.get() == 2) {
                        sendProgress(newTimeUs);
                        seekState.set(0);
                    }
                    if (lastRenderTimeUs!=newTimeUs) {
                        sendBeforeRenderFrame(newTimeUs);
                        sendFrameUpdate(newTimeUs);
                    }
                    lastRenderTimeUs =newTimeUs;
                    // If the shader cannot be prepared, error 1204 is reported and the player
                    // cancels, which ends the preview pass and run.
                    if (!LayerShader.prepare(clearRed, clearGreen, clearBlue, clearAlpha, 6)) {
                        sendError(1204);
                        cancelled.set(true);
                    } else {
                        // All three managers get the same time so audio and video layers stay
                        // aligned; frames are updated before the window surface is bound and
                        // cleared.
                        concatLayers.setCurrentTimeUs(newTimeUs);
                        overlayLayers.setCurrentTimeUs(newTimeUs);
                        audioLayers.setCurrentTimeUs(newTimeUs);

                        concatLayers.updateFrames();
                        overlayLayers.updateFrames();
                        windowSurface.makeCurrent();
                        ViewportHelper.setViewport(surfaceWidth, surfaceHeight); // 注意, 显示到要显示到surface的大小上.
                        GLHelper.clearColor(clearRed, clearGreen, clearBlue, clearAlpha);
                        GLHelper.clear(GLES30.GL_COLOR_BUFFER_BIT);
                        if (!adjustSurface.get()) {// 调整surface时不绘制图层.
                            concatLayers.drawLayers();
                            overlayLayers.drawLayers();
                        }
                        LayerShader.finishDraw();

                        // Presentation time is in nanoseconds, so microseconds are multiplied by
                        // 1000.
                        windowSurface.setPresentationTime(newTimeUs * 1000);
                        windowSurface.swapBuffers();

                        // After each drawn frame a finished range pauses and is dropped, a changed
                        // range seeks to its start and resumes, and reaching the end of a running
                        // range jumps back to its start.
                        synchronized (timeRangeLock) {//seekTo一段时间.
                            if (pendingTimeRange != null) {
                                if (pendingTimeRange.finished) {
                                    pause();
                                    pendingTimeRange = null;
                                } else if (pendingTimeRange.changed) {
                                    concatLayers.prepareSeek();
                                    overlayLayers.prepareSeek();
                                    pendingTimeRange.changed = false;
                                    playbackClock.seekTo(pendingTimeRange.startUs);
                                    pendingSeekTimeUs = pendingTimeRange.startUs;
                                    seekPending.set(true);
                                    resume();
                                } else {
                                    if (newTimeUs >= pendingTimeRange.endUs) {//大于等于播放时间段结束点
                                        seekToPendingRange();
                                    }
                                }//end if(pendingTimeRange.changed)
                            }//end if pendingTimeRange !=null
                        }
                    }
                    // pauseAfterFrame gives a single still frame at the start of a preview pass.
                    if (firstFrame && pauseAfterFrame) {
                        pause();
                    }

                    // Deferred seek: fires once the rendered time passes pendingSeekUs.
                    if(pendingSeekUs.get()>=0&&currentTimeUs >pendingSeekUs.get()){
                        seekToTimeUs(seekTargetUs.get());
                        this.seekState.set(2);
                        this.pendingSeekUs.set(-1);
                    }
                    completed = false;
                    firstFrame = false;
                }//end timeupdate

            }
            // Throttles the loop while nothing advances.
            if (seekPending.get() || paused.get()) {
                VideoUtils.sleep(6);// 等待事件
            }
        }
        LSOLog.d(this.getClass().getName()+" exit preview mode...");
        return true;
    }

    /**
     * Export pass: renders frames at a fixed step from 0 to the duration into a surface encoder on
     * the shared context, mixes audio in parallel, then merges the two into one file.
     */
    private boolean runExport() throws Exception {
        List<LSOLayer> bgLayers = null;
        int size;
        LSOLog.d(this.getClass().getName()+" run export mode ....");

        if (exportWidth == 0 || exportHeight == 0) {
            exportWidth = compositionWidth;
            exportHeight = compositionHeight;
        }
        EncoderCache.getInstance().reset();

        // Sizes are rounded to even values because the encoder is given them directly.
        exportWidth = VideoUtils.makeEven(exportWidth);
        exportHeight = VideoUtils.makeEven(exportHeight);

        overlayLayers.resetLayers();
        concatLayers.resetLayers();

        overlayLayers.setExportMode(true, exportWidth, exportHeight);
        concatLayers.setExportMode(true, exportWidth, exportHeight);
        audioLayers.setExportMode(true);//导出.

        // The audio exporter must be started with all audio layers attached before video frames
        // are encoded.
        exporter = new AudioExporter();
        exporter.setDurationUs(durationUs);
        attachAudioLayers();
        exporter.start();

        SurfaceEncoder transEncoder=new SurfaceEncoder();
        transEncoder.init();
        exportPath = AssetUtils.createVideoPath();

        int rate = frameRate == 0 ? 25 : frameRate;
        // The computed bit rate is stored in exportBitRate, so later exports keep it.
        if (exportBitRate == 0) {
            exportBitRate = VideoUtils.suggestBitRate(exportWidth * exportHeight);
        }
        transEncoder.setup(eglContext, exportWidth, exportHeight, exportBitRate, rate, exportPath);
        transEncoder.makeCurrent();

        ViewportHelper.setViewport(exportWidth, exportHeight);
        GLHelper.clearColor(clearRed, clearGreen, clearBlue, clearAlpha);
        GLHelper.clear(GLES30.GL_COLOR_BUFFER_BIT);
        LayerShader.init();
        currentTimeUs = 0;
        transEncoder.start();//同步
        boolean first = true;
        int expFrame=0;
        // At 25 fps frame n is at n*40000 us; a 10 s duration gives frames 0 to 250, the last at
        // exactly 10000000 us.
        while (exporting.get() && !cancelled.get() && currentTimeUs <= durationUs) {

            if (!LayerShader.prepare(clearRed, clearGreen, clearBlue, clearAlpha, 6)) {
                sendError(1204);
                exporting.set(false);
                break;
            }

            sendExportProgress(currentTimeUs);
            sendBeforeRenderFrame(currentTimeUs);

            concatLayers.setCurrentTimeUs(currentTimeUs);
            overlayLayers.setCurrentTimeUs(currentTimeUs);

            bgLayers = concatLayers.getLayers();
            size = bgLayers.size();
            for (int i = 0; i < size; i++) {
                // Cancel or cancelExport is checked between layers so a long render loop stops
                // early.
                if (cancelled.get() || !exporting.get()) {
                    break;
                }
                LSOLayer layer = bgLayers.get(i);
                if (layer.needsRender()) {
                    layer.renderFrame();
                }
            }

            List<LSOLayer> effectLayers = overlayLayers.getLayers();
            size = effectLayers.size();
            for (int i = 0; i < size; i++) {
                if (cancelled.get() || !exporting.get()) {
                    break;
                }
                LSOLayer layer = effectLayers.get(i);
                if (layer.needsRender()) {
                    layer.renderFrame();
                }
            }
            ViewportHelper.setViewport(exportWidth, exportHeight);
            GLHelper.clearColor(clearRed, clearGreen, clearBlue, clearAlpha);
            GLHelper.clear(GLES30.GL_COLOR_BUFFER_BIT);
            concatLayers.drawLayers();
            overlayLayers.drawLayers();
            LayerShader.finishDraw();
            if(currentTimeUs >durationUs){
                currentTimeUs =durationUs;
            }

            transEncoder.encodeFrame(currentTimeUs);
            // From the second frame on, a drain result of -2 is reported as error 1200 without
            // stopping the export.
            if(!first){
                if(transEncoder.getDrainResult()==-2L){
                    sendError(1200);
                }
            }
            expFrame++;
            currentTimeUs = expFrame*1000*1000L/(frameRate==0?25:frameRate);

            first = false;
        }

        // End of stream is signalled only when the export ran to the end.
        if (!cancelled.get() && exporting.get()) {
            transEncoder.signalEndOfStream();
        }
        LayerShader.release();
        transEncoder.release();

        // On success the mixed audio is merged into a new file and the raw video deleted; if the
        // audio file is missing or the merge fails, the raw video path is delivered instead. A
        // cancelled export deletes its file.
        if (!cancelled.get() && exporting.get()) {
            String src = exporter.waitForResult();
            String dst = AssetUtils.createMergePath();
            if (AssetUtils.fileExist(src) && DrawPadAllRunnable2.mergeAudio(exportPath, src, dst)) {
                AssetUtils.deleteFile(exportPath);
                sendExportCompleted(dst);
            } else {
                sendExportCompleted(exportPath);
            }
        } else {
            AssetUtils.deleteFile(exportPath);
        }
        // Clearing the flag makes run pause and return to preview.
        exporting.set(false);
        LSOLog.d(this.getClass().getName()+" exit export mode ....");
        return true;
    }

    /**
     * Each audio layer is fed to the exporter at its composition start, cut to its display
     * duration with its volume and no looping; the layer managers also receive the exporter.
     */
    private void attachAudioLayers() {
        overlayLayers.setAudioExporter(exporter);
        concatLayers.setAudioExporter(exporter);
        MixedAudio ll;
        for (LSOAudioLayer atl : audioLayers.layers) {
            ll = exporter
                    .addAudio(atl.getAudioSource(), atl.getOriginalDurationUs(), atl.getStartTimeOfComp());
            if (ll != null) {
                ll.setCutRange(0, atl.getDisplayDurationUs());
                ll.setVolume(atl.getAudioVolume());
                ll.setLooping(false);
            }
        }
    }

    /**
     * -1 means no pending seek; seekToTimeUs stores values clamped to 0..durationUs, and resume or
     * the next rendered frame consumes it.
     */
    private long pendingSeekTimeUs = -1;

    @Override
    public void release() {
        // cancel stops the render loop; teardown then happens on the render thread.
        cancel();//stop loop

        EglEnvironment.getInstance().release();
    }

    /**
     * No effect unless paused. A pending seek time becomes the current time right away, and layers
     * are reset so decoding restarts from the new position.
     */
    private void resume() {
        if (cacheFirstFrame) {
            return;
        }

        if (playbackClock != null && paused.get()) {
            if (seekPending.get() && pendingSeekTimeUs >= 0) {
                currentTimeUs = pendingSeekTimeUs;
                pendingSeekTimeUs = -1;
            }
            seekPending.set(false);
            paused.set(false);
            playbackClock.setPaused(false);
            concatLayers.setPaused(false);
            overlayLayers.setPaused(false);
            audioLayers.setPaused(false);
            overlayLayers.resetLayers();
            concatLayers.resetLayers();
        }
    }

    /**
     * Called both from other threads and from the render loop; it pauses the clock and all three
     * managers together.
     */
    public void pause() {
        paused.set(true);
        playbackClock.setPaused(true);
        concatLayers.setPaused(true);
        overlayLayers.setPaused(true);
        audioLayers.setPaused(true);
    }

    /**
     * Pauses, then stores the target clamped to 0..durationUs while the clock receives timeUs as
     * passed: with a 10 s duration, -5 shows 0 and 12 s shows 10 s on the next frame.
     */
    public void seekToTimeUs(long timeUs) {
        if (cacheFirstFrame) {
            return;
        }
        if (playbackClock != null) {
            if (!paused.get()) {
                pause();
            }
            pendingSeekTimeUs = timeUs;
            if (timeUs <= 0) {
                pendingSeekTimeUs = 0;
            }
            if (pendingSeekTimeUs > durationUs) {
                pendingSeekTimeUs = durationUs;
            }
            concatLayers.prepareSeek();
            overlayLayers.prepareSeek();
            playbackClock.seekTo(timeUs);
            seekPending.set(true);
        }
    }

    public void cancelExport() {
        // Clearing the flag ends runExport's loop, which then deletes the partial file.
        if (exporting.get()) {
            exporting.set(false);
        }
    }


    /**
     * 设置输出的比特率.
     * 默认为0(由系统根据宽度,高度计算) 如果设置了<=300*1024的值,则无效.
     *
     * @param bitRate 比特率
     */
    public void setExportBitRate(int bitRate) {
        // The limit is 300*1024 = 307200; smaller values are rejected and the old bit rate kept.
        if (bitRate > 300 * 1024) {
            exportBitRate = bitRate;
        } else {
            LSOLog.e("setExportBitRate error. value must >300*1024 :" + bitRate);
        }
    }

    public void setFrameRate(int frameRate) {
        // Accepts 20 to 60 inclusive; anything else keeps the previous rate.
        if (frameRate >= 20 && frameRate <= 60) {
            this.frameRate = frameRate;
        } else {
            LSOLog.e("setFrameRate error. value must >=20 and <=60; input is :" + frameRate);
        }
    }


    /**
     * Activity暂停或恢复时调用.
     *
     * @param isPause true为暂停, false为恢复
     */
    public void onActivityPaused(boolean isPause) {
        // The flag takes effect on the next loop iteration; the wait that follows is woken only by
        // run's teardown, so it usually ends after its timeout.
        this.activityPaused.set(isPause);
        awaitActivityResume();// 等待生效.
    }

    public boolean isExporting() {
        return exporting.get();
    }

    public long getCurrentTimeUs() {
        return currentTimeUs;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public boolean isPlaying() {
        // Only state 604 is above 603, so both checks mean previewing.
        return state.get() > 603 && !paused.get();
    }

    public boolean isRunning() {
        return state.get() > 603;
    }

    //-------------------------------------------------
    public void clearBackGround() {
        if (concatLayers != null) {
            concatLayers.clearBackground();
        }
    }

    public List<LSOLayer> getAllOverLayLayers() {
        if (overlayLayers != null) {
            return overlayLayers.getAllLayers();
        }
        return null;
    }
    public List<LSOLayer> getAllConcatLayers() {
        if (concatLayers != null) {
            return concatLayers.getAllLayers();
        }
        return null;
    }

    /**
     * Overlays are checked first; the background is searched only when background touch is enabled
     * and no overlay matched.
     */
    public LSOLayer getTouchPointLayer(float x, float y) {
        LSOLayer result = null;
        if (!backGroundTouchEnable) {
            result = overlayLayers.getTouchLayer(x, y);
        } else {
            result = overlayLayers.getTouchLayer(x, y);
            if (result != null) {
                return result;
            } else {
                result = concatLayers.getTouchLayer(x, y);
            }
        }
        return result;
    }

    public void cancel() {
        // Cancel in state 601 is ignored. The cancel work runs on its own thread, kept in the
        // static field so updateCompositionSize can join it.
        if (state.get() >= 602) { //cancel before prepare should Ignored.
            cancelled.set(true);
            cancelThread = new Thread(new CancelRunnable(this));
            cancelThread.start();
        }
    }

    private void awaitReady() {
        synchronized (waitLock) {
            // The 200 ms timeout means a notify that is missed only delays the wake-up. The loop
            // itself exits only once the state is no longer 602.
            while (state.get() == 602) {
                try {
                    waitLock.wait(200);
                } catch (java.lang.InterruptedException e) {
                }
            }
        }
    }

    /**
     * Wakes the setup caller once the segment layers are built.
     */
    private void notifyReady() {
        synchronized (waitLock) {
            waitLock.notify();
        }
    }

    /**
     * Waits at most five 20 ms rounds, about 100 ms; the flag is reset before and after so a stale
     * notify does not count.
     */
    final void awaitActivityResume() {
        activityNotified = false;
        int i = 0;
        synchronized (waitLock) {
            while (!activityNotified && i < 5) {
                try {
                    waitLock.wait(20);
                    i++;
                } catch (java.lang.InterruptedException e) {
                }
            }
        }
        activityNotified = false;
    }

    private void notifyActivityResume() {
        synchronized (waitLock) {
            activityNotified = true;
            waitLock.notify();
        }
    }

    // ///////////////////////////////////////////////////
    public synchronized LSOAudioLayer addAudioLayer(String path, long startTimeUs) {
        // Pauses first; returns null when the file cannot be prepared or has no audio. The layer
        // is limited to the player duration.
        pause();

        VideoInfo audioInfo = new VideoInfo(path);
        if (!audioInfo.prepare() || !audioInfo.hasAudio()) {
            LSOLog.e("addAudioLayer error.path is :" + path);
            return null;
        }
        LSOAudioLayer layer = new LSOAudioLayer(audioInfo);
        layer.setStartTimeOfComp(startTimeUs);
        layer.prepareAudio();
        layer.setAudioLooping(false);
        layer.setAudioDurationUs(durationUs);

        audioLayers.addLayer(layer);
        return layer;
    }

    /**
     * 设置一个背景.
     *
     * @param asset                     支持图片或者视频
     * @param addAssetProgressListener 完成后的回调.
     */
    public void setBackGroundPath(LSOAsset asset, OnAddAssetProgressListener addAssetProgressListener) {
        // A busy load is rejected with onAddAssetCompleted(null, false). Otherwise the background
        // is cleared at once and the single asset is queued in concat mode.
        if (assetLoading.get()) {
            if (addAssetProgressListener != null) {
                addAssetProgressListener.onAddAssetCompleted(null, false);
            }
            LSOLog.e("addConcatLayerListAsync error. loading busy...");
            return;
        }
        pause();
        clearBackGround();
        setOnAddVideoProgressListener(addAssetProgressListener);
        synchronized (assetLock) {
            pendingAssets = new ArrayList<>();
            pendingAssets.add(asset);
            concatMode.set(true);
            assetLoading.set(true);
        }
    }

    /**
     * 增加一个视频或背景
     *
     * @param assets                     视频列表
     * @param onAddAssetProgressListener 添加动态背景的回调
     */
    public void addConcatLayerListAsync(List<LSOAsset> assets, OnAddAssetProgressListener onAddAssetProgressListener) {
        // Queues all assets in concat mode; the render thread loads them on its next loop pass.
        if (assetLoading.get()) {
            if (onAddAssetProgressListener != null) {
                onAddAssetProgressListener.onAddAssetCompleted(null, false);
            }
            LSOLog.e("addConcatLayerListAsync error. loading busy...");
            return;
        }
        pause();
        setOnAddVideoProgressListener(onAddAssetProgressListener);
        synchronized (assetLock) {
            pendingAssets = new ArrayList<>();
            pendingAssets.addAll(assets);
            concatMode.set(true);
            assetLoading.set(true);
        }
    }

    public void addVideoEffectAsync(LSOAsset asset, long effectStartTimeUs, boolean playAfterLoad, OnAddAssetProgressListener onAddAssetProgressListener) {
        if (assetLoading.get()) {
            if (onAddAssetProgressListener != null) {
                onAddAssetProgressListener.onAddAssetCompleted(null, false);
            }
            LSOLog.e("正在加载其他视频文件, 请再增加完毕后在操作.");
            return;
        }
        // Only effect assets with a listener are accepted; other assets are ignored without any
        // callback.
        if (asset != null) {
            // 增加的效果有时长和大小的限制
            if (asset.isMV() && onAddAssetProgressListener != null) {
                // Effects longer than the allowed duration or larger than the allowed area are
                // rejected through the listener.
                if (asset.getDurationUs() > LSOMaxValue.maxVideoEffectDuration() || asset.getWidth() * asset.getHeight() > LSOMaxValue.maxVideoEffect720P()) {
                    LSOLog.e("addMVLayerAsync error.  mv layer duration mast <5 seconds size < 720x1280");
                    onAddAssetProgressListener.onAddAssetCompleted(null, false);
                    return;
                }
                pause();
                this.effectStartTimeUs = effectStartTimeUs;
                this.playAfterLoad = playAfterLoad;
                setOnAddVideoProgressListener(onAddAssetProgressListener);
                synchronized (assetLock) {
                    pendingAssets = new ArrayList<>();
                    pendingAssets.add(asset);
                    assetLoading.set(true);
                }
            }
        }
    }


    /**
     * Added directly from the calling thread instead of being queued, and it switches concat mode
     * off.
     */
    public LSOLayer addBitmapLayer(LSOAsset asset, long startTimeUs) {
        if (asset != null && asset.isBitmap()) {
            BitmapLayer bitmapLayer = new BitmapLayer(asset.bitmap, 3, context);
            bitmapLayer.initLayerSize(compositionWidth, compositionHeight, surfaceWidth, surfaceHeight);
            bitmapLayer.setStartUs(startTimeUs);
            overlayLayers.insertLayer(bitmapLayer);
            bitmapLayer.setCompDurationUs(durationUs);
            bitmapLayer.notifyAdded();
            concatMode.set(false);
            return bitmapLayer;
        } else {
            LSOLog.w("addBitmapLayer error byteBuffer is null");
            return null;
        }
    }

    public LSOLayer addGifLayer(LSOAsset asset, long startTimeUs) {
        if (asset != null && asset.isGif()) {
            // Pauses first, then inserts the gif layer directly for the player duration.
            pause();
            GifLayer gifLayer = new GifLayer(asset.gif, context);
            gifLayer.initLayerSize(compositionWidth, compositionHeight, surfaceWidth, surfaceHeight);
            gifLayer.setStartUs(startTimeUs);
            overlayLayers.insertLayer(gifLayer);
            gifLayer.setCompDurationUs(durationUs);
            gifLayer.notifyAdded();
            return gifLayer;
        } else {
            return null;
        }
    }

    /***
     * 直接拷贝出一个分段视频.
     * @return 分段视频
     */
    public LSOLayer copySegmentLayer() {
        // A layer is always returned, but it is sized and added to the overlays only while
        // previewing and not exporting.
        SegmentLayer Playerlayer =new SegmentLayer(segmentVideo,context);
        if(this.isRunning()&&!this.isExporting()){
            pause();
            Playerlayer.initLayerSize(compositionWidth, compositionHeight, surfaceWidth, surfaceHeight);
            Playerlayer.setStartUs(0);
            Playerlayer.setCompDurationUs(durationUs);
            overlayLayers.insertLayer(Playerlayer);
            Playerlayer.notifyAdded();
        }
        return Playerlayer;
    }

    //--------------------------------------------------------------------------------------------
    public void removeAllOverlayLayersAsync() {
        if (overlayLayers != null) {
            overlayLayers.removeAllLayersAsync();
        }
    }

    public LSOLayer getSegmentLayer(){
        return segmentLayer;
    }

    public LSOAudioLayer getSegmentAudioLayer(){
        return segmentAudioLayer;
    }

    /***
     * 移除所有的声音图层.
     */
    public void removeALLAudioLayer() {
        if (audioLayers != null) {
            audioLayers.removeAll();
        }
    }


    public void removeAudioLayerAsync(LSOAudioLayer layer) {
        if (layer != null) {
            audioLayers.removeLayer(layer);
        }
    }

    public List<LSOAudioLayer> getAllAudioLayers() {
        if (audioLayers != null) {
            return audioLayers.getAllLayers();
        } else {
            return null;
        }
    }

    /**
     * The layer is removed from whichever manager holds it, so callers need not know where it
     * lives.
     */
    public synchronized void removeLayerAsync(LSOLayer layer) {

        if (overlayLayers != null) {
            this.overlayLayers.removeLayer(layer);
        }
        if (concatLayers != null) {
            this.concatLayers.removeLayer(layer);
        }
    }
}
