// Stand-in for LanSoSDK's LanSongBrightnessFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

public class LanSongBrightnessFilter extends LanSongFilter {

    public LanSongBrightnessFilter() {
        super("Brightness");
    }
}
