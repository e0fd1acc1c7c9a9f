// Stand-in for LanSoSDK's LanSongIFHudsonFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFHudsonFilter extends LanSongFilter {

    public LanSongIFHudsonFilter(Context context, String name) {
        super(name);
    }
}
