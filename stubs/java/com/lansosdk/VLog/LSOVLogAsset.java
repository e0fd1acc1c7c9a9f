// Stand-in for LanSoSDK's LSOVLogAsset (the SDK is no served package); written from the project's
// callers: one media slot of a VLog template (read by LSOVLogModule from its json) and the file the
// user put in it.
package com.lansosdk.VLog;

import com.lansosdk.box.LSOThumbnailStandIn;
import com.lansosdk.box.OnBridaTixSDKThumbnailBitmapListener;
import com.lansosdk.videoeditor.MediaInfo;

public class LSOVLogAsset {

    public final int index;
    public final String id;
    public final int width;
    public final int height;
    /** how long the slot shows, in seconds */
    public float durationS;
    /** when the slot starts in the template, in microseconds */
    public long startTimeUs;

    private String updatePath;
    private long videoCutStartTimeUs;
    private boolean video;
    private Object tag;

    public LSOVLogAsset(int index, String id, int width, int height, float durationS, long startTimeUs) {
        this.index = index;
        this.id = id;
        this.width = width;
        this.height = height;
        this.durationS = durationS;
        this.startTimeUs = startTimeUs;
    }

    /** the user's file in the slot, null when none */
    public String getUpdatePath() {
        return updatePath;
    }

    /**
     * puts the file in the slot (null empties it); a video is shown from startTimeUs. false: the
     * file cannot be read, and the slot stays as it was
     */
    public boolean updatePathWithStart(String path, long startTimeUs) {
        MediaInfo info = new MediaInfo(path == null ? "" : path);
        boolean readable = info.prepare();
        if (path != null && !readable) {
            return false;
        }
        this.updatePath = path;
        this.videoCutStartTimeUs = startTimeUs;
        video = readable && info.hasVideo();
        return true;
    }

    public void setVideoCutStartTimeUs(long timeUs) {
        this.videoCutStartTimeUs = timeUs;
    }

    public long getVideoCutStartTimeUs() {
        return videoCutStartTimeUs;
    }

    public boolean isVideo() {
        return video;
    }

    public void getVideoThumbnailAsync(int count, OnBridaTixSDKThumbnailBitmapListener listener) {
        LSOThumbnailStandIn.post(updatePath, count, listener);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void release() {
        tag = null;
    }
}
