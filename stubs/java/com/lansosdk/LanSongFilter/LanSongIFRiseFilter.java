// Stand-in for LanSoSDK's LanSongIFRiseFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFRiseFilter extends LanSongFilter {

    public LanSongIFRiseFilter(Context context, String name) {
        super(name);
    }
}
