// Stand-in for LanSoSDK's LSOAudioLayer (the SDK is no served package); written from the project's
// callers. An audio layer keeps its file, its real duration, its place in the composition, its cut
// range, volume and looping; no sound is played or mixed.
package com.lansosdk.box;

public class LSOAudioLayer {

    private final String path;
    private final long originalDurationUs;
    private long startTimeOfComp;
    private long cutStartUs;
    private long cutEndUs;
    private long displayDurationUs;
    private float volume = 1.0f;
    private boolean looping;
    private String tag = "";

    /** @param durationUs the file's real duration */
    public LSOAudioLayer(String path, long durationUs) {
        this.path = path;
        this.originalDurationUs = durationUs;
        this.cutEndUs = durationUs;
        this.displayDurationUs = durationUs;
    }

    public String getPath() {
        return path;
    }

    public long getOriginalDurationUs() {
        return originalDurationUs;
    }

    public long getStartTimeOfComp() {
        return startTimeOfComp;
    }

    public void setStartTimeOfComp(long startTimeUs) {
        this.startTimeOfComp = Math.max(0, startTimeUs);
    }

    public void setCutDurationUs(long startUs, long endUs) {
        startUs = Math.max(0, startUs);
        endUs = Math.min(originalDurationUs, endUs);
        if (endUs <= startUs) {
            return;
        }
        cutStartUs = startUs;
        cutEndUs = endUs;
        displayDurationUs = endUs - startUs;
    }

    public long getCutStartTimeUs() {
        return cutStartUs;
    }

    public long getCutEndTimeUs() {
        return cutEndUs;
    }

    public long getDisplayDurationUs() {
        return displayDurationUs;
    }

    public float getAudioVolume() {
        return volume;
    }

    public void setAudioVolume(float volume) {
        this.volume = volume;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
