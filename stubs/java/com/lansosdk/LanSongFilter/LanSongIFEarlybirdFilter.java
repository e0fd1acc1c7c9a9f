// Stand-in for LanSoSDK's LanSongIFEarlybirdFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFEarlybirdFilter extends LanSongFilter {

    public LanSongIFEarlybirdFilter(Context context, String name) {
        super(name);
    }
}
