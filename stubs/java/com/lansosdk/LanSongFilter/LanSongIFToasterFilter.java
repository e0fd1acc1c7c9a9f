// Stand-in for LanSoSDK's LanSongIFToasterFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFToasterFilter extends LanSongFilter {

    public LanSongIFToasterFilter(Context context, String name) {
        super(name);
    }
}
