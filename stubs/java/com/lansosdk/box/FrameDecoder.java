// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of an SDK internal
// that the first commit's LSOSegmentVideo calls.
// Steps through the video's frame times (from its real frame rate and duration); nothing is decoded or drawn.
package com.lansosdk.box;

public class FrameDecoder {

    private final VideoProbeInfo info;
    private long ptsUs = -1;
    private boolean finished;

    public FrameDecoder(VideoProbeInfo info) {
        this.info = info;
    }

    public void setViewport(int x, int y, int width, int height) {
    }

    public void prepare() {
        ptsUs = -1;
        finished = info.getDurationUs() <= 0;
    }

    public void setScaledValue(int width, int height) {
    }

    /** moves to the next frame; false once the last frame was passed */
    public boolean advance(boolean skipFirst) {
        if (finished) {
            return false;
        }
        long next = ptsUs < 0 ? 0 : ptsUs + info.getFrameIntervalUs();
        if (next >= info.getDurationUs()) {
            finished = true;
            return false;
        }
        ptsUs = next;
        return true;
    }

    public boolean isFinished() {
        return finished;
    }

    public long getPtsUs() {
        return ptsUs;
    }

    public void captureFrame() {
    }

    public void drawFrame() {
    }

    public void swapBuffers() {
    }

    public void endFrame() {
    }

    public void release() {
        finished = true;
    }
}
