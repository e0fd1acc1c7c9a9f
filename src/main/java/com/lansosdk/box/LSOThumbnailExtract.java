/*
 * Extracts a requested number of thumbnails spread evenly over a video. The constructor probes the
 * file, fits the thumbnail size into 192x192 with alignment, and sets the seek interval to
 * duration/frameNum. start() runs run() on one worker thread, which builds a MediaExtractor and a
 * MediaCodec decoding into FrameSink's surface; decodeLoop moves the seek target forward after
 * each decoded buffer, and FrameSink renders and submits each frame. Frames, completion and errors
 * are posted as messages to a ThumbnailHandler bound to the creating thread's Looper, or to the
 * main Looper. stop() clears running and waits up to 3 s for active to drop.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class LSOThumbnailExtract implements Runnable {

    /**
     * Values used as Message.what for frame, completion and error messages posted to the handler.
     */
    final private  int messageFrame=2;
    final private int messageCompleted=3;
    final private int messageError=4;


    private MediaCodec decoder = null;
    private FrameSink frameSink = null;
    private MediaExtractor extractor = null;

    private BoxMediaInfo mediaInfo;
    private String sourcePath;

    /**
     * -1 until the constructor computes the fitted size; setScaleSize can override it before the
     * worker is running.
     */
    private int thumbWidth=-1;
    private int thumbHeight=-1;
    /**
     * Drives decodeLoop. active instead spans from start() until the end of run(), and stop()
     * waits on active.
     */
    AtomicBoolean running=new AtomicBoolean(false);

    private final Object stopLock = new Object();
    private volatile boolean stopRequested = false;
    private final AtomicBoolean active = new AtomicBoolean(false);
    private volatile boolean cancelRequested = false;

    OnBridaTixSDKThumbnailBitmapListener thumbnailListener=null;
    private OnBridaTixSDKErrorListener errorListener=null;

    private ThumbnailHandler handler;

    private boolean codecStarted;

    /**
     * inputEos marks that the end-of-stream flag was queued; eosTimeMs timestamps the first empty
     * output poll after that.
     */
    private boolean inputEos = false;
    private long eosTimeMs = 0;

    /**
     * Number of thumbnails requested. run() pads the output with lastBitmap up to this count when
     * fewer were sent.
     */
    private long frameTarget = 0;
    int framesSent = 0;
    Bitmap lastBitmap=null;

    private long durationUs = 0;
    private int timeoutUs=10*1000;

    /**
     * Target time for the next seek. lastSeekUs keeps the same target from being sought twice.
     */
    private long nextSeekUs=0;
    private long frameIntervalUs=1000*1000;
    private long lastSeekUs = -1;

    /**
     * @param sourcePath 视频路径.
     * @param frameNum 提取顿数. 均分长度. 等于你需要处理的结果图片的数量.
     * @throws Exception
     */
    public LSOThumbnailExtract(String sourcePath, int frameNum)throws Exception{
       // Throws when probing fails, there is no video track, or frameNum is not positive. The
       // handler uses the calling thread's Looper when it has one.
       this.thumbWidth=-1;
       this.thumbHeight=-1;
        this.sourcePath=sourcePath;

        this.handler =null;
        Looper myLooper = Looper.myLooper();
        if (myLooper != null) {
            this.handler = new ThumbnailHandler(this,this, myLooper);
        } else {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                this.handler = new ThumbnailHandler(this,this, mainLooper);
            } else {
                this.handler = null;
                LSOLog.e("Unable to obtain the thread Looper, may not be able to send listener;");
            }
        }

        this.mediaInfo =new BoxMediaInfo(sourcePath);

        if (this.mediaInfo.prepare() && this.mediaInfo.hasVideo() && frameNum >0) {
            Size input=new Size(this.mediaInfo.getWidth(),this.mediaInfo.getHeight());
            Size target =new Size(192,192);
            // Fits the source into 192x192; alignSize then adjusts each side.
            Size newSize = VideoUtils.fitSize(input,target);
            this.thumbWidth=(int)newSize.width;
            this.thumbHeight=(int)newSize.height;

            this.thumbWidth =VideoUtils.alignSize(this.thumbWidth);
            this.thumbHeight=VideoUtils.alignSize(this.thumbHeight);
            LSOLog.d("comp size  width x height is :"+this.thumbWidth+" x "+this.thumbHeight);
        } else {
            throw new Exception("LSOThumbnailExtract error. file error :"+sourcePath);
        }

        durationUs = this.mediaInfo.getDurationUs();
        this.frameTarget =frameNum;
        this.framesSent =0;
        // For example, 10,000,000 µs with 5 frames gives an interval of 2,000,000 µs.
        this.frameIntervalUs = durationUs/frameTarget;
    }


    /**
     * Calls the error listener directly on the caller's thread, unlike sendErrorCode, which posts
     * through the handler.
     */
    public void doOnErrorListener(int error){
        if(errorListener!=null){
            errorListener.onBridaTixSDKError(error);
        }
    }
    public long getDurationUs() {
        return durationUs;
    }
    public int getHeight() {
        return mediaInfo.getHeight();
    }
    public int getThumbnailHeight() {
        return this.thumbHeight;
    }

    public int getThumbnailWidth() {
        return this.thumbWidth;
    }
    public int getWidth() {
        return mediaInfo.getWidth();
    }

    public boolean hasAudio(){
        return mediaInfo.hasAudio();
    }

    public void release() {
        stop();
    }

    /**
     * Helper function to find a video track.
     *
     * @return the video track index, or -1 if no match was found
     */
    private static int findVideoTrack(MediaExtractor extractor) {
        // Returns the first track whose MIME type starts with "video/".
        int trackCount = extractor.getTrackCount();
        String mime;
        int i;
        for (i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called once the decoder has started and again at the end of run(); it sets stopRequested and
     * wakes one waiter on stopLock.
     */
    private void notifyStopped() {
        synchronized (stopLock) {
            stopRequested = true;
            stopLock.notify();
        }
    }
    /**
     * The error code travels in arg1; nothing is sent without a handler.
     */
    private void sendErrorCode(int error){
        if(this.handler!=null){
            Message obj = this.handler.obtainMessage(messageError);
            obj.arg1=error;
            this.handler.sendMessage(obj);
        }
    }
    /**
     * The 64-bit pts is split into arg1 (high 32 bits) and arg2 (low 32 bits). For example,
     * 5,000,000 gives arg1 0 and arg2 5000000; rebuilding it needs arg2 masked to unsigned.
     */
    final void sendFrame(Bitmap bitmap ,long presentationTimeUs) {
        if(this.handler!=null){
            Message obj = this.handler.obtainMessage(messageFrame);
            obj.obj=bitmap;
            obj.arg1      = (int) (presentationTimeUs >> 32);
            obj.arg2      = (int) (presentationTimeUs);
            this.handler.sendMessage(obj);
        }
    }

    /**
     * Decodes frames from the "extractor", sending them to the "frameSink".
     */
    private  void decodeLoop(MediaExtractor extractor , MediaCodec decoder, FrameSink frameSink) throws Exception{


        // Input buffers come from the array returned at start and are indexed by the dequeued
        // slot.
        ByteBuffer[] codecInputBuffers  = decoder.getInputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (running.get()) {
            if ( !inputEos && running.get()) {   //如果没有输入完成,并且需要继续工作。
                // No seek happens on the first pass, while the target is 0. Once the target
                // changes, the extractor jumps to the previous sync frame, and the decoder is
                // flushed so that pending buffers from the old position are dropped.
                long curSeekUs =nextSeekUs;
                if(curSeekUs!=0 && lastSeekUs !=curSeekUs ){
                    extractor.seekTo(curSeekUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    decoder.flush();
                    lastSeekUs= curSeekUs;
                }

                int inputBufferIndex = this.decoder.dequeueInputBuffer(10000);
                if (inputBufferIndex >= 0) {
                    ByteBuffer input = codecInputBuffers[inputBufferIndex];
                    int chunkSize = extractor.readSampleData(input, 0);

                    // A negative size means the extractor has no more samples, so an empty buffer
                    // carrying the end-of-stream flag is queued.
                    if (chunkSize < 0) {
                        this.decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0L,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);  //发出结束标识。
                        inputEos = true;
                    } else {
                        long presentationTimeUs = extractor.getSampleTime();
                        extractor.getSampleFlags();
                        this.decoder.queueInputBuffer(inputBufferIndex, 0, chunkSize, presentationTimeUs,
                                extractor.getSampleFlags());
                        extractor.advance();
                    }
                }
            }
            if (running.get()) {
                int decoderFramePoolStatus = decoder.dequeueOutputBuffer(info, 10000); //取出解码后消息
                switch (decoderFramePoolStatus) {
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        decoder.getOutputFormat();
                        continue;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        // 输入已结束时, 超过20ms没有输出则结束.
                        if (inputEos == true) {
                            if (eosTimeMs == 0) {
                                eosTimeMs = System.currentTimeMillis();
                            } else if (System.currentTimeMillis() - eosTimeMs > 20) {
                                running.set(false);
                            }
                        }
                        continue;
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        LSOLog.e("framePool output buffers changed");
                        continue;
                    default:
                        if (decoderFramePoolStatus < 0) {
                            LSOLog.e("framePool.dequeueOutputBuffer: " + decoderFramePoolStatus);
                            continue;
                        } else {
                            // An end-of-stream buffer ends the loop. Otherwise, non-empty buffers
                            // are released to the surface, and FrameSink renders and submits the
                            // frame with its pts only when it reports ready.
                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                running.set(false);
                            } else   if( running.get() ) {  //还没到结束流
                                boolean render = (info.size != 0);
                                decoder.releaseOutputBuffer(decoderFramePoolStatus, render); // 释放msg资源。
                                if ( render && running.get()  && frameSink.isReady()) {
                                    frameSink.renderFrame();
                                    frameSink.submitFrame(info.presentationTimeUs); //推送帧进行处理
                                }
                            }
                        }
                        break;
                }

                // Only handled output buffers reach this point, because the other cases jump back
                // to the loop start. Example with 10 s and a 2 s interval: targets run 2, 4, 6, 8
                // s, then 10 s exceeds 9 s and decoding stops.
                nextSeekUs+=frameIntervalUs;
                if (nextSeekUs > durationUs-1000*1000) {
                    running.set(false);
                }
            }
        }
        if (running.get() ) {
            frameSink.submitFrame(info.presentationTimeUs); //推送帧进行处理
        }
        running.set(false); //没有更多的视频输出了, 而且我们需要退出了, 直接置false
    }

    @Override
    public void run() {
        // cancelRequested is cleared only when run() is entered without start(); start() already
        // cleared it and set active.
        if (!active.get()) {
            cancelRequested = false;
        }
        active.set(true);
        try {
            // Per-run state is reset so a later run starts again from time 0 with no seek history.
            if (!running.get()) {
                inputEos = false;
                eosTimeMs = 0;
                nextSeekUs = 0;
                lastSeekUs = -1;
                framesSent = 0;

                this.extractor = new MediaExtractor();
                this.extractor .setDataSource(sourcePath);

                int trackIndex = findVideoTrack(extractor);  //找到视频的index
                if (trackIndex < 0) {
                    LSOLog.e("file is not video file!"+this.sourcePath);
                    sendErrorCode(1209); //发送错误消息到handler中
                } else {
                    extractor.selectTrack(trackIndex);
                    MediaFormat inputFormat = extractor.getTrackFormat(trackIndex);
                    // Duration is refreshed from the track format, but frameIntervalUs keeps the
                    // value computed in the constructor.
                    durationUs=inputFormat.getLong(MediaFormat.KEY_DURATION);   //更新真的时长
                    this.frameSink=new FrameSink(this,this.thumbWidth,this.thumbHeight,(int)this.mediaInfo.vRotateAngle);
                    decoder=MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
                    // Decoded frames go to FrameSink's surface rather than to ByteBuffers, which
                    // is why render is passed to releaseOutputBuffer.
                    decoder.configure(inputFormat, frameSink.surface, null,0);
                    decoder.start();
                    codecStarted =true;
                    running.set(true);
                    // A stop() that arrived during setup takes effect here: the loop exits at once
                    // and the finally block tears everything down.
                    if (cancelRequested) {
                        running.set(false);
                    }
                    notifyStopped();
                    decodeLoop(extractor, decoder, frameSink);
                }

            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any exception in setup or decoding is reported as error code 1200.
            sendErrorCode(1200);
        }
        finally {
            // Pads the output to the requested count by resending lastBitmap with pts 0; for
            // example, a target of 10 with 7 sent posts 3 more copies.
            if(this.framesSent < this.frameTarget) {
                if (this.lastBitmap!=null && this.thumbnailListener!=null) {
                      long off = this.frameTarget - this.framesSent;
                      for(int i=0;i< off;i++){
                          sendFrame(this.lastBitmap,0);
                      }
                }
            }
            running.set(false); //没有更多的视频输出了, 而且我们需要退出了, 直接置false
            if (frameSink != null) {
                frameSink.release();
                frameSink= null;
            }
            if (decoder != null) {
                // The codec is stopped only if start() succeeded, and then released in every case.
                if (codecStarted) {
                    decoder.stop();     //只有在start之后需要stop
                    codecStarted =false;
                }
                decoder.release();
                decoder = null;
            }
            if (extractor!=null) {
                extractor.release();
                extractor = null;
            }

            // Completion is posted on every exit path, including errors. Clearing active and
            // notifying then lets a blocked stop() return.
            sendCompleted();
            active.set(false);
            notifyStopped();
        }
    }

    public  void sendCompleted(){
        if(this.handler!=null){
            Message obj = this.handler.obtainMessage(messageCompleted);
            this.handler.sendMessage(obj);
        }
    }

    /**
     * 设置错误监听设置.
     */
    public void setOnBridaTixSDKErrorListener(OnBridaTixSDKErrorListener listener){
        errorListener=listener;
    }
    public void setOnBridaTixSDKThumbnailBitmapListener(OnBridaTixSDKThumbnailBitmapListener listener){
        thumbnailListener=listener;
    }


    /**
     * 设置缩略图的宽度和高度.
     * 该参数在start前有效.
     * @param width 宽度
     * @param height 高
     */
    public void setScaleSize(int width,int height){
        // Ignored for non-positive sizes or while running; run() passes these values to FrameSink.
        if(width>0 && height>0 && !running.get()){
            this.thumbWidth=width;
            this.thumbHeight=height;
        }
    }


    /**
     * 启动提取的工作线程.
     */
    public void start(){

        // compareAndSet allows only one worker thread at a time; repeated calls while active do
        // nothing.
        if(active.compareAndSet(false, true)) {
            cancelRequested = false;
            Thread thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * 停止工作.
     * 在需要提前停止工作时调用.
     */
    public void stop() {
        // Waits up to 3000 ms for run() to finish and call notifyStopped.
        if (running.get() || active.get()) {
            // cancelRequested covers a stop that arrives before run() has set running. The wait
            // loop rechecks active against the deadline and returns early if interrupted.
            cancelRequested = true;
            running.set(false);
            stopRequested = false;
            synchronized (stopLock) {
                try {
                    long deadline = System.currentTimeMillis() + 3000;
                    long left;
                    while (active.get() && (left = deadline - System.currentTimeMillis()) > 0) {
                        stopLock.wait(left);
                    }
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }
        running.set(false);
    }
}
