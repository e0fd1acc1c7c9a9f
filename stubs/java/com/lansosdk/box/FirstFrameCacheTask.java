// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of an SDK internal
// that the first commit's LSOSegmentVideo calls.
// The task started when a cache file is already there; the stand-in reads that file on demand (getFrameAtTime), so the task has nothing to load ahead.
package com.lansosdk.box;

public class FirstFrameCacheTask implements Runnable {

    private final LSOSegmentVideo owner;

    public FirstFrameCacheTask(LSOSegmentVideo owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LSOLog.d("first frame cache of " + owner + ": read on demand");
    }
}
