/*
 * Keeps listener references for play progress, compression, record progress and completion, and
 * errors, each set through its own setter. Package-level and static dispatch helpers call a
 * listener only when it is set. The progress helpers share the `duration` field as a divisor and
 * replace a zero value before using it. The constructor binds a SegCompositionHandler to a looper
 * when the object is created.
 */
package com.lansosdk.box;

import android.os.Looper;

public class LSOSegCompositionCallback extends LSOObject{
	
	 /**
	  * Divisor for progress dispatch; it starts at 1000000, and the progress helpers set it back
	  * to that value whenever they find it zero.
	  */
	 long     duration=1000000;
     private OnBridaTixSDKTimeChangedListener timeChangedListener = null;

     private OnBridaTixSDKCompressListener compressListener;
     /**
      * The assignment is made while holding this object's monitor.
      */
     public void setOnBridaTixSDKCompressListener(OnBridaTixSDKCompressListener l) {
         synchronized (this) {
        	 this.compressListener = l;
         }
     }

     OnBridaTixSDKPlayProgressListener playProgressListener = null;
     public void setOnBridaTixSDKPlayProgressListener(OnBridaTixSDKPlayProgressListener l) {
         synchronized (this) {
        	 this.playProgressListener = l;
         }
     }

     /**
      * Static, so the target instance is passed in; it does nothing when no play-progress listener
      * is set, and it reports 0 as the first argument with the percent capped at 100.
      */
     static void dispatchPlayProgress(LSOSegCompositionCallback callback) {
         if (callback.playProgressListener != null) {
             // Replacing a zero total before the division keeps `/` from throwing
             // ArithmeticException, and the log marks the bad input.
             if( callback.duration==0)
             {
            	 callback.duration=1000000;
            	 LSOLog.e("json error. total Duration is zero");
             }
             int percent = (int) (0L / callback.duration);
             if (percent > 100) {
            	 percent = 100;
             }
             callback.playProgressListener.onBridaTixSDKPlayProgress(0, percent);
         }
     }

     static void dispatchCompressProgress() {
     }

     /**
      * The completion listener always receives null as its argument.
      */
     static void dispatchRecordCompleted(LSOSegCompositionCallback callback) {
         if (callback.recordCompletedListener != null) {
        	 callback.recordCompletedListener.onRecordCompleted(null);
         }
     }

     static void dispatchPlayCompleted() {
     }
     
     private OnBridaTixSDKPlayCompletedListener playCompletedListener = null;

     /**
      * Reports (0, 0) to the record-progress listener, applying the same zero-duration reset as
      * the play-progress helper first.
      */
     protected final void dispatchRecordProgress() {
         if (recordProgressListener != null) {
             if( duration==0)
             {
            	 duration=1000000;
            	 LSOLog.e("json error. total Duration is zero");
             }
             recordProgressListener.onRecordProgress(0,0); 
         }
     }


     
     
     OnRecordCompletedListener recordCompletedListener=null;
	 public void setOnRecordCompletedListener(OnRecordCompletedListener listener) {
			recordCompletedListener =listener;
	 }


     private OnBridaTixSDKErrorListener errorListener = null;
     public void setOnBridaTixSDKErrorListener(OnBridaTixSDKErrorListener listener) {
         errorListener =listener;
     }

     /**
      * Passes the error code through unchanged and does nothing without a listener.
      */
     protected final void dispatchError(int what) {
    	 if (errorListener != null) {
    		 errorListener.onBridaTixSDKError(what);
         }
     }
     
     private OnRecordProgressListener recordProgressListener = null;
     public void setOnRecordProgressListener(OnRecordProgressListener listener) {
    	 recordProgressListener =listener;
     }

     
     private SegCompositionHandler handler=null;
     /**
      * Prefers the creating thread's looper and falls back to the main looper; the handler stays
      * null only when neither exists, which is logged.
      */
     public LSOSegCompositionCallback(){
         Looper looper;
         if ((looper = Looper.myLooper()) != null) {
        	 handler = new SegCompositionHandler(this,this, looper);
         } else if ((looper = Looper.getMainLooper()) != null) {
        	 handler = new SegCompositionHandler(this,this, looper);
         } else {
        	 LSOLog.e("Unable to obtain the thread Looper, may not be able to send listener;");
        	 handler = null;
         }
     }
     
     
     
     
     
     
     /**
      * Releasing holds no resources here and does nothing.
      */
     @Override
     public void release() {
     }
}
