/*
 * Holds one image layer of an MV: its timing fields, a list of per-frame FrameParam values, and
 * one picture source, which is a decoded Bitmap, a TextureSource read into cachedBitmap, or a
 * VideoInfo drawn through a VideoFrameRenderer. The frameReady flag links the setters to drawing:
 * setBitmap, setTextureSource, setLayerInfo, loadBitmap and release raise it, and render,
 * renderIfReady and markNotReady clear it. Parsing fills the list with addFrameParam, and
 * getFrameParam or findFrameParam read it back during playback. Texture and layer state is guarded
 * by lock, while the bitmap and the list are guarded by the instance monitor.
 */
package com.lansosdk.aex.asset;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lansosdk.aex.animation.keyframe.FrameParam;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.LSOScaleType;
import com.lansosdk.box.RenderCanvas;
import com.lansosdk.box.RenderListener;
import com.lansosdk.box.TextureBitmapReader;
import com.lansosdk.box.TextureSource;
import com.lansosdk.box.VideoFrameRenderer;
import com.lansosdk.box.VideoInfo;
import com.lansosdk.box.VideoUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 把一段视频或者一个图片的位图, 处理成MV中的图片.
 */

public final class ImageAsset {

    public final LayerData layerData;


    public String id;
    public String name;


    public int width;
    public int height;


    public int inFrame;
    public int outFrame;
 
    public float timeStretch;
    public float timeScale;
    public int totalFrames;

    public long startUs, durationUs;
    public long timestamp;
    /**
     * Default frame length of 40,000 µs, which works out to 25 frames per second.
     */
    public long frameDurationUs = 40 * 1000;

    public float compHeight;

    private VideoFrameRenderer frameRenderer;

    /**
     * Guards textureSource, textureWorker, cachedBitmap, layerInfo and frameRenderer lookups,
     * separately from the instance monitor used for bitmap and frameParams.
     */
    private Object lock = new Object();
    private ArrayList<FrameParam> frameParams = new ArrayList<FrameParam>();

    public Bitmap bitmap = null; //如果是一个静态位图, 则采用此bitmap进行渲染.

    public TextureSource textureSource = null;
    private TextureBitmapReader textureWorker = null;
    private Bitmap cachedBitmap = null;

    private boolean paused = false;

    public VideoInfo layerInfo = null; //每个图片对应的layer

    private long offsetUs = 0;
    /**
     * Set when a new picture source has arrived and not yet been drawn; renderIfReady consumes it.
     */
    private AtomicBoolean frameReady = new AtomicBoolean(false);
    public LSOScaleType scaleType = LSOScaleType.VIDEO_SCALE_TYPE; // 绘制时是否保持长宽比.

    public int backgroundColor = Color.BLUE;

    private float progress = 0;


    public ImageAsset() {
        layerData =null;
    }


    public ImageAsset(LayerData layerData) {
        this.layerData = layerData;

        // Decodes the image at the layer's decode size, so layerData must be non-null here.
        bitmap=VideoUtils.loadBitmap(layerData.imagePath,layerData.decodeWidth,(int)layerData.decodeHeight);
    }

    /**
     * Delegates to the renderer built by the last render or renderIfReady call, and returns -1
     * with an error log if neither has run.
     */
    public final int getFrameAtTimeUs(long timeUs) {
        synchronized (lock) {
            if (frameRenderer != null) {
                return frameRenderer.getFrameAtTimeUs(timeUs);
            } else {
                LSOLog.e("getFrameAtTimeUs ERROR. draw is null");
                return -1;
            }
        }

    }


    /**
     * 通过帧的位置获取到一帧的数据, 超出范围时返回最后一帧的数据.
     */
    public final synchronized FrameParam getFrameParam(int index) {

        // Indexes at or past the end both return the last entry, so with 3 entries index 5 yields
        // entry 2; an empty list throws IndexOutOfBoundsException.
        if (index > frameParams.size()) {
            return frameParams.get(frameParams.size() - 1);
        } else if (index == frameParams.size()) {
            return frameParams.get(frameParams.size() - 1);

        } else {
            return frameParams.get(index);
        }

    }


    /**
     * 给位图图像设定新的图片,或者视频帧图片.
     */
    public final void setBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled())
            return;

        synchronized (this) {

            // The previous bitmap is recycled before being replaced, so callers must not keep
            // using it.
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }

            this.bitmap = bitmap;
            frameReady.set(true);
        }
    }


    /**
     * 解析完成后, 存储到这个数据结构中去.
     */
    public final synchronized void addFrameParam(FrameParam p) {
        frameParams.add(p);
    }



    /**
     * Builds a fresh renderer over the window offsetUs to offsetUs + durationUs, drawing from
     * 0.0f, and unlike renderIfReady ignores frameReady; without layer info it only reports
     * progress 100 to the listener.
     */
    public final void render(RenderCanvas canvas, RenderListener listener){
        if(layerInfo!=null){

            if (frameRenderer != null) {
                frameRenderer.release();
                frameRenderer = null;
            }
            frameRenderer = new VideoFrameRenderer(layerInfo,offsetUs,offsetUs+durationUs);
            frameRenderer.setRenderListener(listener);
            try {
                frameRenderer.draw(canvas, 0.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            frameReady.set(false);

        }else{
            listener.onProgress(100);
        }
    }



    public final void setTextureSource(TextureSource mSource){

         // Calls release first, which also drops layerInfo and raises frameReady.
         release();

         synchronized (lock){
            textureSource=mSource;
            // When the source already matches the asset size its bitmap is used directly;
            // otherwise a TextureBitmapReader scales it asynchronously, unless the reader is
            // unsupported, in which case no cache is prepared.
            if(textureSource.getWidth()==width && textureSource.getHeight() ==height ){
                cachedBitmap = textureSource.getBitmap();
                frameReady.set(true);
            }else{

               if( TextureBitmapReader.isUnsupported()){
                   return;
               }else{
                   cachedBitmap = null;

                   textureWorker = new TextureBitmapReader(textureSource, width, height);
                   textureWorker.start();
                   frameReady.set(true);
               }
            }
        }
    }

    public final void loadBitmap(String imagePath){

        synchronized (this){
            if(imagePath ==null || imagePath.isEmpty())
                return;

            if(bitmap !=null && !bitmap.isRecycled()){
                bitmap.recycle();
            }

            // Requires layerData, because the decode size comes from it; frameReady follows
            // whether decoding produced a bitmap.
            bitmap =VideoUtils.loadBitmap(imagePath,layerData.decodeWidth,(int)layerData.decodeHeight);

            frameReady.set(bitmap!=null);
        }

    }

    /**
     * 设置, ImageAsset对应layer的 关键信息.
     */
    public final synchronized boolean setLayerInfo(VideoInfo info, long offset){
        // Takes both monitors, so it excludes bitmap and list updates as well as texture changes.
        synchronized (lock) {
            layerInfo = info;
            frameReady.set(true);
            offsetUs = offset;
            return true;
        }
    }


    public final boolean isValid() {
        return layerData!=null && bitmap!=null;
    }

    /**
     * If no bitmap is cached, creates a reader on demand and runs it synchronously via startSync,
     * so the first call can block until the texture is read.
     */
    public final Bitmap getCachedBitmap(){
        synchronized (lock){
            if(cachedBitmap!=null){
                return cachedBitmap;
            }else{
                if (textureWorker == null) {
                    textureWorker = new TextureBitmapReader(textureSource, width, height);
                    textureWorker.startSync();
                }
                cachedBitmap = textureWorker.getBitmap();
                return cachedBitmap;
            }
        }


    }

    /**
     * 返回该帧的参数; 没有时返回它之前最近的一帧的参数.
     */
    public final synchronized FrameParam findFrameParam(int timeIndexComp) {
        // Assumes frameParams is sorted by ascending frameIndex: with indices 0, 5 and 10, a query
        // for 7 returns the entry at 5, and a query below 0 returns null and logs an error.
        FrameParam result = null;
        for (FrameParam p : frameParams) {
            if (p.frameIndex > timeIndexComp) {
                break;
            } else if (p.frameIndex == timeIndexComp) {
                result = p;
                break;
            } else {
                result = p;
            }
        }
        if (result == null) {
            LSOLog.e("findFrameParamByIndexComp error: index " + timeIndexComp + " inFrame:" + inFrame);
        }
        return result;
    }


    /**
     * Draws only when layer info exists and a new source was flagged, then clears the flag so the
     * same source is not redrawn; returns whether drawing happened.
     */
    public final boolean renderIfReady(RenderCanvas canvas, RenderListener listener){
        if (layerInfo!=null && frameReady.get())
        {
            if (frameRenderer != null) {
                frameRenderer.release();
                frameRenderer = null;
            }

            frameRenderer = new VideoFrameRenderer(layerInfo,offsetUs,offsetUs+durationUs);
            frameRenderer.setRenderListener(listener);

            try {
                frameRenderer.draw(canvas, 0.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }

            frameReady.set(false);
            return true;
        }
        return false;

    }
    public final boolean isFrameReady(){
        return frameReady.get();
    }
    public final void  markNotReady()
    {
        frameReady.set(false);
    }


    public final void release(){
        synchronized (lock){
            if(textureWorker!=null){
                textureWorker.release();
                textureWorker =null;
                // The cached bitmap is recycled only when a reader produced it.
                if(cachedBitmap!=null){
                    cachedBitmap.recycle();
                    cachedBitmap = null;
                }
            }
            if(textureSource!=null){
                textureSource =null;
            }
            // Leaves the asset marked ready even though the texture source and layer info are
            // gone.
            frameReady.set(true);
            layerInfo =null;
        }
    }


    public final boolean hasSource(){
        synchronized (lock){
            return textureSource!=null || layerInfo!=null || isValid();
        }
    }


    public final void pause(){
        this.paused = true;
        if (frameRenderer != null) {
            frameRenderer.setInterrupt(true);
        }
    }


    public final void interrupt() {
        if (frameRenderer != null)
            frameRenderer.setInterrupt(true);
    }

    public final void reset() {
        release();
        // release does not touch frameRenderer, so it is freed here separately.
        if (frameRenderer != null) {
            frameRenderer.release();
            frameRenderer = null;
        }

        layerInfo = null;
    }



    @Override
    public final String toString() {
        StringBuilder str = new StringBuilder();
        str.append("imageID :" + id + " imageName:" + name + " imageWidth:" + width
                + " imageHeight:" + height
                + " inFrame:" + inFrame + " outFrame:" +
                outFrame + " totalFrames:" + totalFrames + " startUs:" + startUs + " durationUs:" + durationUs + " compHeight:" + compHeight);

        return str.toString();

    }
}
