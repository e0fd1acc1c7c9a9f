// Stand-in for LanSoSDK's LSOAexImage (the SDK is no served package); written from the project's
// callers: one picture slot of a template (read by LSOAexModule from the template's json) and the
// file the user put in it.
package com.lansosdk.aex;

import java.io.File;

import com.lansosdk.box.LSOThumbnailStandIn;
import com.lansosdk.box.OnBridaTixSDKThumbnailBitmapListener;
import com.lansosdk.videoeditor.MediaInfo;

public class LSOAexImage {

    /** the slot's place in the template's list */
    public final int index;
    /** the slot's id in the template's json */
    public final String id;
    public final int width;
    public final int height;
    /** how long the slot shows, in seconds */
    public float durationS;
    /** when the slot starts in the template, in microseconds */
    public long startTimeUs;

    private String updatePath;
    private long updateStartTimeUs;
    private boolean video;
    private Object tag;

    public LSOAexImage(int index, String id, int width, int height, float durationS, long startTimeUs) {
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
     * puts the file in the slot (null empties it); a video is shown from startTimeUs.
     * false when the file is not there
     */
    public boolean updatePathWithStartTime(String path, long startTimeUs) {
        if (path != null && !new File(path).isFile()) {
            return false;
        }
        this.updatePath = path;
        this.updateStartTimeUs = startTimeUs;
        MediaInfo info = new MediaInfo(path == null ? "" : path);
        video = path != null && info.prepare() && info.hasVideo();
        return true;
    }

    public long getUpdateStartTimeUs() {
        return updateStartTimeUs;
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
