// Stand-in for LanSoSDK's FrameParam (the SDK is no served package): one frame's parameters of an
// animated picture; only the frame index is read.
package com.lansosdk.aex.animation.keyframe;

public class FrameParam {

    public int frameIndex;

    public FrameParam(int frameIndex) {
        this.frameIndex = frameIndex;
    }
}
