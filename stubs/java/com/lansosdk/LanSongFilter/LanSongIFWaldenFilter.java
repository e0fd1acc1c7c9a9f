// Stand-in for LanSoSDK's LanSongIFWaldenFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFWaldenFilter extends LanSongFilter {

    public LanSongIFWaldenFilter(Context context, String name) {
        super(name);
    }
}
