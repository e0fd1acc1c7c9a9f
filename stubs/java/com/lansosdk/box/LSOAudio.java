// Stand-in for LanSoSDK's LSOAudio (the SDK is no served package); written from the project's
// callers: one audio file of the dubbing player, with its real duration, cut range, start and volume.
package com.lansosdk.box;

public class LSOAudio {

    private final String path;
    private final long durationUs;
    private long cutStartUs;
    private long cutEndUs;
    private long startTimeFromPlayer;
    private float volume = 1.0f;

    public LSOAudio(String path, long durationUs) {
        this.path = path;
        this.durationUs = durationUs;
        this.cutEndUs = durationUs;
    }

    public String getPath() {
        return path;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public void setCutDurationUs(long startUs, long endUs) {
        startUs = Math.max(0, startUs);
        endUs = Math.min(durationUs, endUs);
        if (endUs > startUs) {
            cutStartUs = startUs;
            cutEndUs = endUs;
        }
    }

    public long getCutStartUs() {
        return cutStartUs;
    }

    public long getCutEndUs() {
        return cutEndUs;
    }

    /** where the audio starts in the player's time */
    public long getStartTimeFromPlayer() {
        return startTimeFromPlayer;
    }

    public void setStartTimeFromPlayer(long timeUs) {
        this.startTimeFromPlayer = timeUs;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
