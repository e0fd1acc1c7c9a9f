// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of an SDK internal
// that the first commit's LSOSegmentVideo calls.
// The video's real facts, read as MediaInfo reads them.
package com.lansosdk.box;

import com.lansosdk.videoeditor.MediaInfo;

public class VideoProbeInfo extends MediaInfo {

    public VideoProbeInfo(String path) {
        super(path);
    }

    /** time between two frames, from the frame rate */
    public long getFrameIntervalUs() {
        return vFrameRate > 0 ? (long) (1000000 / vFrameRate) : 40000;
    }
}
