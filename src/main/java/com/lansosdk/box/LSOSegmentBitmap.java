/*
 * Turns an image file into a processed Bitmap on a worker thread. The worker decodes the file,
 * rotating or downscaling large and EXIF-rotated JPEG/HEIC files through RotatedBitmapDecoder. It
 * draws the result through a BitmapLayer with an optional filter into an offscreen GL surface and
 * reads the pixels back into a new ARGB_8888 Bitmap for OnSegmentBitmapListener. Only one instance
 * may exist at a time: getInstance refuses while `instance` is set, and run clears it when it
 * finishes. start and run share a one-shot lock/`signaled` handshake, so start blocks until GL
 * setup completes or fails, and stop/waitForFinish wait for the signal sent after delivery.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 该类用于对图片进行GPU处理并获取处理后的Bitmap。
 * <p>
 * 使用方法:<br>
 * 1,调用LSOSegmentBitmap.getInstance获得实例; <br>
 * 2,调用LSOSegmentBitmap的start;
 * */
public class LSOSegmentBitmap implements  Runnable{
    
    /**
     * Set by getInstance and cleared by run on both the success and failure paths; until then,
     * further getInstance calls throw.
     */
    private static LSOSegmentBitmap instance = null;

    
    private final Object lock = new Object();           // Guards access to parent state
    /**
     * Set by signal and consumed by awaitSignal, so each signal releases exactly one wait.
     */
    private volatile boolean signaled = false;          // Guarded by lock

    /**
     * Filled by readExifRotation, from EXIF tags or from the decoded bitmap when the tags give
     * zero.
     */
    private int imageWidth=0, imageHeight=0;
    /**
     * Output size; zero means run takes the bitmap's size, and setScaleWH can set it beforehand.
     */
    private int width = 0;
    private int height = 0;
    private String path;
    
    private OnSegmentBitmapListener segmentListener=null; //获取到数据后的回调。 
    /**
     * Becomes true once the GL context is current; start returns it.
     */
    private boolean ready = false;
    private  boolean running =false; 
    
    private GlPixelReader pixelReader=null;   
    private IntBuffer pixelBuffer;
    private LanSongFilter filter=null;
    
    private  FrameEncoder renderer;
 
    private LSOSegmentBitmap(String path){
       running = false;
       this.path=path;
    }
   
    /**
     * 读取图片的EXIF旋转角度; 在外部已经判断了是JPEG/HEIC图片格式!!!
     * 
     * @param file_name
     * @return 旋转角度
     */
    private int readExifRotation(String file_name)
    {
        // Only the 90, 180 and 270 orientations map to an angle; every other orientation value
        // gives 0.
        int   angle = 0;
        ExifInterface  exifInterface = null;
        try {
            exifInterface = new ExifInterface(file_name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        if (exifInterface != null) {
            imageWidth=exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            imageHeight=exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        }
        if(imageWidth==0||imageHeight==0){
            LSOLog.e( "getImageInfoFromExif error. ");
            // Side effect: the decoded image is kept in the `bitmap` field, and run reuses it
            // instead of decoding the file again.
            bitmap=BitmapFactory.decodeFile(path);
            imageWidth=bitmap.getWidth();
            imageHeight=bitmap.getHeight();
        }
        return angle;    
    }
     
    /**
     * 等待执行的线程进行发信号后,退出该函数并继续向下执行;
     */
    private void awaitSignal() {
        // A signal is consumed when the wait returns, so one sent before the wait starts still
        // releases it. Interrupts are swallowed and the loop keeps waiting.
        synchronized (lock) {
            while (!signaled) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // Ignore.
                }
            }
            // Resetting here is what consumes the signal, so the next wait needs a fresh signal.
            signaled = false;
        }
    }

    /**
     * 发信号,通知线程解锁; 
     */
    private void signal() {
        synchronized (lock) {
            signaled = true;
            lock.notify();
        }
    }
     
    
    Bitmap bitmap;

    /**
     * 从像素读取器中获取Bitmap; 
     * @return
     */
    private Bitmap grabBitmap(){
    	// The Bitmap is sized from width/height, which must match the reader's size, and the
    	// buffer is rewound so the copy starts from the first pixel.
    	ByteBuffer buf =pixelReader.readPixels();
    	if(buf!=null){
    		Bitmap  grabBitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    		((Buffer) buf).rewind();
    		grabBitmap.copyPixelsFromBuffer(buf);
    		return grabBitmap;
    	}else{
    		return null;
    	}
    }
    
    
    
    
    
    
    /**
     * 获取实例; 之后执行start函数,开始返回bitmap;
     * @param context  上下文Context
     * @param path  需要处理的图片路径.
     * @return
     * @throws Exception
     */
    public static LSOSegmentBitmap getInstance(Context context, String path)  throws Exception{
    	
        // The path is stored for run.
        if (instance!=null) {
        	LSOLog.e( "getInstance error. TLAPISegmentBitmap is running...");
            throw new Exception("getInstance error. TLAPISegmentBitmap is running. :");
        }else{
        	instance=new LSOSegmentBitmap(path);
        	return instance;
        }
    }
    
    
    public boolean isRunning(){
    	return this.running;
    }

    public void release(){
    	stop();
    }
    
    /**
     * 运行获得图片数据Bitmap的线程;
     */
    @Override
	public void run() {
    	BitmapLayer  layer=null;
    	try {
	    	String  suffix=VideoUtils.getFileSuffix(path);
			// The suffix check ignores case; other formats skip EXIF handling and are decoded
			// directly below.
			if("jpg".equalsIgnoreCase(suffix)||"JPEG".equalsIgnoreCase(suffix)||"heic".equalsIgnoreCase(suffix)){
				
				int readExifRotation = readExifRotation(path);
				/**
				 * 有些旋转的图片,需要重新在创建一次;
				 */
				int image_real_width=imageWidth;
				int image_real_height=imageHeight;
				boolean needCovert=false;
				// A 90/270 rotation swaps the dimensions, e.g. EXIF 3000x4000 becomes 4000x3000,
				// and forces a re-decode.
				if(readExifRotation==90||readExifRotation==270){
					image_real_width=imageHeight;
					image_real_height=imageWidth;
					needCovert=true;
				}else{
					needCovert=false;
				}
				
				// Example: 4000x3000 = 12,000,000 pixels exceeds 6150400, so the size is reduced
				// by VideoUtils.scaleDownSize and a re-decode is forced.
				if(image_real_width*image_real_height> 6150400){
					Size reSize = VideoUtils.scaleDownSize(new Size(image_real_width, image_real_height));
					image_real_width=(int)reSize.width;
					image_real_height=(int)reSize.height;
					needCovert=true;
				}
	    		if(needCovert ){ 
	    			// Example: an angle of 90 gives 270, and a downscale with no rotation gives
	    			// 360. The decoder runs start then release on this worker thread, with a
	    			// RotatedBitmapListener that wraps this instance.
	    			int saveRotation =360-readExifRotation;
	    			RotatedBitmapDecoder compositionEncoder = new RotatedBitmapDecoder(path, saveRotation ,image_real_width,image_real_height);
	    			compositionEncoder.setListener(new RotatedBitmapListener(this));
	    			compositionEncoder.start();
	    			compositionEncoder.release();
	    		}
			}
			// Decodes here only if neither readExifRotation nor the re-decode step filled
			// `bitmap`.
			if(bitmap==null){
				bitmap=BitmapFactory.decodeFile(path);
			}
			
			// An odd side scales both sides down to multiples of 16, e.g. 1001x750 becomes
			// 992x736.
			if( (bitmap.getWidth()% 2 !=0 ) || (bitmap.getHeight() % 2 !=0)){
		        int w = (bitmap.getWidth() / 16) << 4;
			    int h = (bitmap.getHeight() / 16) << 4;
			    Bitmap tmpbm = Bitmap.createScaledBitmap(bitmap,w, h, true);
			    if(tmpbm!=null){
			    	// The source is recycled only when a scaled copy was produced.
			    	bitmap.recycle();
			    }
			    bitmap=tmpbm;
			}
			
			// A size from setScaleWH wins; otherwise the bitmap size is used, and both paths then
			// pass through alignSize.
			if(height==0  || width==0){ 
				width=bitmap.getWidth(); 
		    	height=bitmap.getHeight();
			}
	    	width=VideoUtils.alignSize(width);  
	    	height=VideoUtils.alignSize(height);
			
			renderer = new FrameEncoder();
			renderer .setSize(width,height);
			renderer .makeCurrent();
			
			// Signalling here lets start return true while drawing and readback continue on this
			// thread.
			ready=true;
			running=true;
			signal();
			
			RenderTarget.setSize(width, height);
			RenderTarget.bind();
			
			pixelReader=new GlPixelReader(width, height);
			pixelBuffer = IntBuffer.allocate(width*height);
			
			layer=new BitmapLayer(bitmap,width,height,null, DrawPadUpdateMode.AUTO_FLUSH);
			layer.prepareLayer();
			layer.setScaledValue(width, height);
			
			if(filter!=null){
				layer.switchFilterTo(filter);
			}
			// A false return from beginFrame falls through to the exception path.
			if(LayerShader.beginFrame(0f,0f, 0f, 0f,4)){
				layer.updateLayer();
				layer.drawLayer();
				layer.finishDraw();
				LayerShader.endFrame();
			
				Bitmap retBitmap=null;
			 
				// Two readback paths, chosen by GlCapability; glReadPixels runs only when a buffer
				// and a listener both exist.
				if(GlCapability.usePixelReader()){
					retBitmap=grabBitmap();
				}else{
					if(pixelBuffer!=null && segmentListener!=null){
						((Buffer) pixelBuffer).position(0);
						// Reads RGBA bytes into the int buffer. The position is reset before the
						// read and before the copy, so both start at pixel 0.
						GlCalls.glReadPixels(0, 0, width, height, GL10.GL_RGBA,GL10.GL_UNSIGNED_BYTE, pixelBuffer);
						retBitmap= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						((Buffer) pixelBuffer).position(0);
						retBitmap.copyPixelsFromBuffer(pixelBuffer);
					}
				}
				
				if(GlCapability.usePixelReader()){
					retBitmap=grabBitmap();
				}
				
				// Once running is false, stop and waitForFinish no longer block for this run.
				running=false;
				 
				/***释放相关的关联**/
				layer.releaseLayer();
				layer=null;
				if(renderer!=null){
					renderer.release();
					renderer=null;
				}
				
				// Only the input bitmap is recycled; retBitmap is a separate object handed to the
				// listener. Clearing `instance` before the callback lets the listener call
				// getInstance again.
				bitmap.recycle();
				bitmap=null;
				instance=null;
				if(segmentListener!=null){
					segmentListener.onSegmentBitmap(retBitmap);
				}
				signal();
			}else{
				throw new Exception("LayerShader beginFrame error.");
			}
    	} catch (Exception e) {
    		// Releases whatever was created and clears `instance`. The signal releases a blocked
    		// start, which returns false if the failure happened before `ready` was set.
    		running=false;
    		if(layer!=null){
    			layer.releaseLayer();
    		}
    		if(renderer!=null){
    			renderer.release();
    			renderer=null;
    		}
    		if(bitmap!=null){
    			bitmap.recycle();
    			bitmap=null;
    		}
    		instance=null;
    		signal();
    		e.printStackTrace();
    		LSOLog.e("BitmapGetFilters run is error!!!", e);
    	}
	}
    
    /**
     * {@hide}
     * @param  filter 
     */
    public void setFilter(LanSongFilter filter){
    	this.filter=filter;
    }
    
    /**
     * {@hide}
     * @param listener 
     */
    public void setOnSegmentBitmapListener(OnSegmentBitmapListener listener){
    	this.segmentListener=listener;
    }

    /**
     * 设置在GPU中处理时的缩放比例,可以调用此函数;得到不同的数据;
     * @param scaleWidth 
     * @param scaleHeight 
     */
	public void setScaleWH(int scaleWidth, int scaleHeight){
		// Non-positive sizes are ignored, and so is any call made while running.
		if(scaleWidth>0 && scaleHeight>0 ){
			if(!running){
				this.width=scaleWidth;
				this.height=scaleHeight;
			}
		}
	}
	
	/**
	 * 开始运行该线程,如果该线程还在运行,本函数无效.
	 * <br>函数的调用是阻塞的,在本函数中,会初始化GPU环境和等待数据产生;
	 * @return  初始化成功返回true 否则false;
	 */
    public boolean start(){
    	// Without a listener, or while running, start only returns the current `ready`. Clearing
    	// `signaled` discards a leftover signal from an earlier run so the wait below is for this
    	// thread.
    	if(!running && segmentListener!=null){
            synchronized (lock) { signaled = false; }
            new Thread(this).start();
            awaitSignal();
    	}
    	return ready;
    }
    
    /**
     * 停止该线程,如果该线程还在等待中,立马被停止;也就是说不管是否运行,都会被停止
     */
    public void stop(){
    	// Blocks until the worker's next signal, which it sends after delivering the result or on
    	// failure.
    	if(running){
    		running=false; // Stop the running thread...
    		awaitSignal();
    	}
    	running=false;
    }
    
    /***
     * 等待线程得到图片数据后, 释放相关资源. 
     */
    public void waitForFinish(){
    	// If the render is still running, waits for its final signal before stop.
    	if(running){
    		awaitSignal();
    	}
    	stop();
    }
}
