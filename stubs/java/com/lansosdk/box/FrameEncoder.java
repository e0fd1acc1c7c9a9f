// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of an SDK internal
// that the first commit's LSOSegmentVideo calls.
// Keeps the output size; nothing is encoded.
package com.lansosdk.box;

public class FrameEncoder {

    private int width;
    private int height;
    private boolean started;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
