// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of an SDK internal
// that the first commit's LSOSegmentVideo calls.
// One cached frame: its time and its place in the cache file.
package com.lansosdk.box;

public class FrameInfo {

    public final long ptsUs;
    public final int index;

    public FrameInfo(LSOSegmentVideo owner, long ptsUs, int index) {
        this.ptsUs = ptsUs;
        this.index = index;
    }
}
