// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of an SDK internal
// that the first commit's LSOSegmentVideo calls.
// Holds the completion listener and hands progress and completion on to the main looper.
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;

public abstract class LSOSegmentProcessFeedBack {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnCompletedListener completedListener;
    private volatile long progressPtsUs;
    private volatile int progressPercent;

    public void setOnCompletedListener(OnCompletedListener listener) {
        this.completedListener = listener;
    }

    /** the last progress sent: the time reached and its percent of the duration */
    public long getProgressPtsUs() {
        return progressPtsUs;
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    protected void sendProgress(long ptsUs, int percent) {
        progressPtsUs = ptsUs;
        progressPercent = percent;
    }

    protected void sendCompleted() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (completedListener != null) {
                    completedListener.onCompleted(null);
                }
            }
        });
    }

    public abstract void release();
}
