// Stand-in for LanSoSDK's LanSongIFInkwellFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFInkwellFilter extends LanSongFilter {

    public LanSongIFInkwellFilter(Context context, String name) {
        super(name);
    }
}
