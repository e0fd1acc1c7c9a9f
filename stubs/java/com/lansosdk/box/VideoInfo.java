// Stand-in for LanSoSDK's VideoInfo (the SDK is no served package): the same real facts as MediaInfo.
package com.lansosdk.box;

import com.lansosdk.videoeditor.MediaInfo;

public class VideoInfo extends MediaInfo {

    public VideoInfo(String path) {
        super(path);
    }
}
