/*
 * Decodes an mp4 or mov video on a worker thread and scales each frame to a padded size. It
 * samples frames at least 60 ms apart, reads each sampled frame back as RGBA bytes and appends it
 * to a cache file. A FrameInfo list records each cached frame's pts, and a frame's position in
 * that list is its slot in the file, so getFrameAtTime can read it back by offset. prepare() must
 * run before start(), and start() runs run() on a new thread. frameList and firstFrameData are
 * guarded by frameLock, and the segmenting and cancelled flags stop the loop. getInstance waits on
 * stateLock until signalDone shows that a previous run has ended.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 分割视频的核心类.
 */
public class LSOSegmentVideo extends LSOSegmentProcessFeedBack implements Runnable {

    private static LSOSegmentVideo sInstance = null;
    /**
     * If the previous instance is still segmenting, it is cancelled and the caller blocks on
     * stateLock until run() calls signalDone. Each wait is capped at 10 s, but the loop repeats
     * until the signal arrives, and only then is a new instance built.
     */
    public static LSOSegmentVideo getInstance(Context ctx, String path) {
        if(sInstance!=null) {
            if(sInstance.isSegmenting()) {
                // The flag is cleared before cancelling, so the earlier signal sent when encoding
                // started cannot end the wait; only the signal sent at the end of run() can.
                sInstance.doneSignaled = false;
                sInstance.release();
                synchronized (sInstance.stateLock) {
                    while (sInstance.doneSignaled == false) {
                        try {
                            sInstance.stateLock.wait(10000);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
            sInstance=null;
        }
        sInstance = new LSOSegmentVideo(path);
        return sInstance;
    }

    private static AtomicBoolean sFinished=new AtomicBoolean(false);

    private final Object stateLock = new Object();
    private volatile boolean doneSignaled = false;
    private volatile boolean runEnded = false;

    private VideoProbeInfo probeInfo;
    protected VideoProbeInfo mediaInfo;

    /**
     * Output frame size set by prepare(), always rounded down to a multiple of 32, and used for
     * the encoder, the viewport and the pixel readback.
     */
    private int padWidth;
    private int padHeight;

    private FrameDecoder frameDecoder;
    private FrameEncoder segmentEncoder;
    private CacheWriter cacheWriter;
    private PixelReader frameReader;
    private byte[] frameBytes;

    /**
     * Started by prepare() when the cache file already exists. run() joins it before opening a
     * CacheWriter on the same path.
     */
    Thread cacheThread;

    private AtomicBoolean segmenting=new AtomicBoolean(false);

    /**
     * Stays -1 until the decoder reports a pts; getFrameAtTime rejects any request later than this
     * value.
     */
    private long lastDecodePtsUs=-1;
    private long frameIntervalUs = 40;
    private long durationUs = 0;

    private String sourcePath;

    private LSOSegmentVideo(String path) {
        this.sourcePath = path;
    }

    private AtomicBoolean cancelled = new AtomicBoolean(false);

    private boolean cacheFirstFrame=false;

    /**
     * One entry per frame written to the cache file, in write order, so entry i occupies bytes
     * i*frameSize onward.
     */
    private List<FrameInfo> frameList=new ArrayList<>();
    private Object frameLock=new Object();
    private int frameCount=0;

    private AtomicBoolean firstFrameCached=new AtomicBoolean(false);
    private byte[] firstFrameData;
    private String cachePath;


    /**
     * 从asset中初始化SDK.
     * @param context
     * @param folder 目录.
     * @param assetFileName 资源文件的名称.
     */
    public static void initSDKFromAsset(Context context, String folder, String assetFileName) {
        SdkManager.init(context, folder, assetFileName);
    }

    /**
     * 清除SDK数据.
     */
    public static void releaseSDK() {
        SdkManager.release();
    }

    public static void useFastModel() {
        SdkManager.setFastModel();
    }

    public static void useGoodModel() {
        SdkManager.setGoodModel();
    }

    public static long getMaxSupportDurationUs(){
        // 30,000,000 µs is 30 seconds.
        return 30000000L;
    }

    /**
     * 当前是否是分割视频.
     */
    public boolean isSegmenting(){
        return segmenting.get();
    }

    public void setDisableCache(){
        firstFrameCached.set(false);
        cacheFirstFrame=false;
    }

    /**
     * Only sets flags and does not wait; the worker loop sees them on its next iteration and then
     * runs its teardown.
     */
    public void cancel(){
        segmenting.set(false);
        cancelled.set(true);
        LSOLog.d(getClass().getName()+" releasing...");
    }
    public long getDurationUs(){
        return  this.durationUs;
    }
    /**
     * Builds the bitmap from the first frame read back. Its width is rowBytes/4 and firstFrameData
     * holds rowBytes*padHeight bytes, so the buffer exactly fills an ARGB_8888 bitmap. Returns
     * null until the worker has read its first frame.
     */
    public Bitmap getFirstFrame(){
        synchronized (frameLock){
            if(firstFrameData!=null){
                Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                ByteBuffer buffer = ByteBuffer.wrap(firstFrameData);
                bitmap.copyPixelsFromBuffer(buffer);
                return bitmap;
            }
        }
        return null;
    }
    /**
     * data must be exactly one frame long, because its length is used as the stride into the cache
     * file. The method takes the first cached frame whose pts is at or after the request: with
     * frames at 0, 80000 and 160000 µs, a request for 90000 picks index 2 and reads from offset
     * 2*data.length. It returns false when cancelled, when pts is beyond the last decoded pts,
     * when nothing is cached, or when no frame qualifies.
     */
    public boolean getFrameAtTime(byte[] data, long pts){
        synchronized (this){
            if(cancelled.get()){
                return false;
            }
            if(pts > lastDecodePtsUs || frameList.isEmpty() ) {
                LSOLog.e("get Frame at Time error.  ptsUs: "+pts+" last decode:"+lastDecodePtsUs);
                return false;
            }else{
                synchronized (frameLock) {
                    for (int index=0;index < frameList.size();index++){
                        if(frameList.get(index).ptsUs>=pts){
                            int readPos=index*data.length;
                            VideoUtils.readFrame(cachePath, data, readPos);
                            return true;
                        }
                    }
                }
                return false;
            }
        }
    }
    public int getHeight() {
        return padHeight;
    }
    public long getLastDecodePtsUs(){
        return lastDecodePtsUs;
    }

    public int getWidth() {
        // Pixel width derived from the row stride, so it includes any row padding PixelReader
        // adds.
        return PixelReader.rowBytes(padWidth)/4;
    }
    public boolean isCacheFirstFrame(){
        return cacheFirstFrame;
    }

    public boolean isFinish(){
        return !segmenting.get();
    }

    /**
     * Accepts only an mp4 or mov extension with a probed video track. Frames larger than 720*720 =
     * 518400 pixels are fitted into 960x544 (landscape) or 544x960 (portrait) before padding.
     */
    public boolean prepare(){
        probeInfo = new VideoProbeInfo(sourcePath);
        String ext =VideoUtils.getExtension(sourcePath);
        boolean isMP4OK = ("mp4".equalsIgnoreCase(ext) || "mov".equalsIgnoreCase(ext));
        if (isMP4OK && probeInfo.prepare() && probeInfo.hasVideo()) {
            mediaInfo = probeInfo;
        } else {
            return false;
        }
        if(mediaInfo.vFrameRate>0)
            frameIntervalUs = mediaInfo.getFrameIntervalUs();

        durationUs=probeInfo.getDurationUs();

        if (mediaInfo.getWidth() * mediaInfo.getHeight() > 720 * 720) {
            int reqWidth;
            int reqHeight;
            if (mediaInfo.getWidth() > mediaInfo.getHeight()) {
                reqWidth = 960;
                reqHeight = 544;
            } else {
                reqWidth = 544;
                reqHeight = 960;
            }
            Size size = VideoUtils.fitSize(mediaInfo.getWidth(), mediaInfo.getHeight(), reqWidth, reqHeight);
            padWidth = size.width;
            padHeight = size.height;
        } else {
            padWidth = mediaInfo.getWidth();
            padHeight = mediaInfo.getHeight();
        }
        // Integer division then a shift by 5 rounds down to a multiple of 32: 540 becomes 16*32 =
        // 512 and 720 becomes 704. Any dimension below 32 becomes 0.
        padWidth /= 32;
        padWidth <<= 5;
        padHeight /= 32;
        padHeight <<= 5;

        LSOLog.d("prepare pad size is :"+padWidth+" x "+padHeight);

        // The task starts only when the cache file already exists and no task thread is pending;
        // it receives this instance.
        String  cacheFilePath=AssetUtils.assetPath("ten_line_segment.mp4");
        if(AssetUtils.exists(cacheFilePath) && cacheThread==null ) {
            cacheThread=new Thread(new FirstFrameCacheTask(this));
            cacheThread.start();
        }
        return true;
    }

    @Override
    public void release() {
        cancel();
    }

    @Override
    public void run() {
        try {
            segmentEncoder=new FrameEncoder();
            segmentEncoder.setSize(padWidth, padHeight);
            segmentEncoder.start();
            // segmenting turns true only after the encoder starts, and the first signal is sent
            // here.
            segmenting.set(true);
            signalDone();

            GlViewport.setSize(padWidth,padHeight);
            GlState.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GlState.clear(GLES20.GL_COLOR_BUFFER_BIT);
            LayerShader.setup();

            frameDecoder=new FrameDecoder(mediaInfo);
            frameDecoder.setViewport(padWidth, padHeight, padWidth, padHeight);
            frameDecoder.prepare();
            frameDecoder.setScaledValue(padWidth, padHeight);
            frameList.clear();
            frameCount=0;
            // Passed to advance() until the first frame has been obtained.
            boolean skipFirst = true;
            long cachePts = 0;

            while (segmenting.get() && !cancelled.get() && ! frameDecoder.isFinished()) {

                // When no frame is ready, the pts is still tracked, and the loop sleeps 5 ms and
                // polls again.
                if ( ! frameDecoder.advance(skipFirst)) {
                    long ptsUs = frameDecoder.getPtsUs();
                    if (ptsUs >= 0) {
                        lastDecodePtsUs = ptsUs;
                    }
                    VideoUtils.sleepMs(5);
                    continue;
                }
                skipFirst = false;
                GlViewport.setSize(padWidth,padHeight);
                LayerShader.draw(0.0f, 0.0f,0.0f, 0.0f, 6);
                long ptsUs = frameDecoder.getPtsUs();
                if (ptsUs >= 0) {
                    lastDecodePtsUs = ptsUs;
                }
                // Do not cache too many frames
                if (lastDecodePtsUs < cachePts + 60000 &&
                        lastDecodePtsUs != 0 && !frameDecoder.isFinished()) {
                    continue;
                }
                // Example at 25 fps: 0 is cached (pts 0 always passes), 40000 is skipped, 80000 is
                // cached, 120000 is skipped because it is below 140000, and 160000 is cached. The
                // last frame is cached whatever its spacing.
                cachePts = lastDecodePtsUs;
                frameDecoder.captureFrame();

                if(!firstFrameCached.get()){
                    // Percent of the duration, for example pts 15,000,000 of 30,000,000 gives 50.
                    // Progress is sent only until the first-frame completion has fired.
                    int progress = (int)(lastDecodePtsUs * 100 / durationUs);
                    sendProgress(lastDecodePtsUs,progress);
                }

                GlViewport.setSize(padWidth,padHeight);
                GlViewport.clear();
                GlState.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GlState.clear(GLES20.GL_COLOR_BUFFER_BIT);
                frameDecoder.drawFrame();

                frameDecoder.swapBuffers();
                frameDecoder.endFrame();
                LayerShader.finishDraw();

                // Set up lazily on the first sampled frame. The cache task must finish before the
                // writer opens the same file.
                if(frameReader==null){
                    frameReader=new PixelReader(padWidth,padHeight);
                    frameBytes=new byte[frameReader.getRowBytes()*padHeight];
                    if(cacheThread!=null){
                        try {
                            cacheThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        cacheThread=null;
                    }
                    cachePath = AssetUtils.assetPath("ten_line_segment.mp4");
                    AssetUtils.ensureFile(cachePath);
                    cacheWriter=new CacheWriter(cachePath);
                }

                // The first frame is copied once for getFrameAtTime's counterpart getFirstFrame.
                // List append and file write happen together under frameLock, so list index and
                // file slot stay aligned for readers.
                if(frameReader.readPixels(frameBytes)){
                    synchronized (frameLock){
                        if(firstFrameData==null){
                            int firstFrameSize=frameReader.getRowBytes()*padHeight;
                            firstFrameData=new byte[firstFrameSize];
                            VideoUtils.copyBytes(frameBytes,0,firstFrameData,0,firstFrameData.length);
                        }
                        frameList.add(new FrameInfo(this, lastDecodePtsUs,frameCount));
                        frameCount++;
                        cacheWriter.write(frameBytes);
                    }
                }
                // In first-frame mode, completion is reported as soon as one frame is written, and
                // the flag stops the end-of-run report.
                if(cacheFirstFrame && !firstFrameCached.get()){
                    firstFrameCached.set(true);
                    sendCompleted();
                }
            }
            // After the loop ends, the current pixels are read once more and stored as an extra
            // frame with the last pts.
            if(frameReader!=null && frameReader.readPixels(frameBytes)){
                synchronized (frameLock){
                    frameList.add(new FrameInfo(this, lastDecodePtsUs, frameCount));
                    frameCount++;
                    cacheWriter.write(frameBytes);
                }
            }

            LayerShader.release();
            frameDecoder.release();
            frameDecoder=null;
            if(cacheWriter!=null){
                cacheWriter.close();
                cacheWriter=null;
            }
            if(segmentEncoder!=null) {
                segmentEncoder.stop();
                segmentEncoder=null;
            }
            sFinished.set(true);
            segmenting.set(false);
            runEnded=true;
            if(!firstFrameCached.get()){
                sendCompleted();
            }
            LSOLog.d(getClass().getName()+" release...");
            VideoUtils.setSegmenting(false);
            signalDone();
        } catch (Exception e) {
            LSOLog.e("convert frame run is error!!!", e);
            e.printStackTrace();
            LayerShader.release();
            if(cacheWriter!=null){
                cacheWriter.close();
                cacheWriter=null;
            }
            if(frameDecoder!=null){
                frameDecoder.release();
                frameDecoder=null;
            }
            VideoUtils.sleepMs(20);
        }finally {
            if(segmentEncoder!=null) {
                segmentEncoder.stop();
                segmentEncoder=null;
            }
            VideoUtils.setSegmenting(false);
            segmenting.set(false);
            runEnded=true;
            signalDone();
        }
    }

    /**
     * Must be called before start() to take effect. It re-arms the one-time first-frame
     * completion.
     */
    public void setCacheFirstFrame(boolean cache){
        cacheFirstFrame=cache;
        firstFrameCached.set(false);
    }

    @Override
    public void setOnCompletedListener(OnCompletedListener completedListener) {
        if(cacheFirstFrame && frameList.size()>0 && completedListener!=null ){
                completedListener.onCompleted(null);
        }else if( firstFrameCached.get() || runEnded ){
                if(completedListener!=null) {
                    completedListener.onCompleted(null);
                }
        }else {
            super.setOnCompletedListener(completedListener);
        }
    }

    /**
     * Marks the shared segmenting state, clears sFinished, and runs run() on a new thread;
     * prepare() must already have set the sizes and mediaInfo.
     */
    public void start() {
        VideoUtils.setSegmenting(true);
        sFinished.set(false);
        new Thread(this).start();
    }
    /**
     * Wakes one thread waiting in getInstance.
     */
    private void signalDone() {
        synchronized (stateLock) {
            doneSignaled = true;
            stateLock.notify();
        }
    }
}
