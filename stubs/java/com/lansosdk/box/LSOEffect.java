// Stand-in for LanSoSDK's LSOEffect (the SDK is no served package); written from the project's
// callers: a named effect with a start and a duration in the composition; no image work.
package com.lansosdk.box;

public class LSOEffect {

    private final String name;
    private long startTimeOfComp;
    private long displayDurationUs;
    private String tag = "";

    public LSOEffect(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getStartTimeOfComp() {
        return startTimeOfComp;
    }

    public void setStartTimeOfComp(long startTimeUs) {
        this.startTimeOfComp = startTimeUs;
    }

    public long getDisplayDurationUs() {
        return displayDurationUs;
    }

    public void setDisplayDurationUs(long durationUs) {
        this.displayDurationUs = durationUs;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
