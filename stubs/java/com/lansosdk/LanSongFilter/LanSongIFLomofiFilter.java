// Stand-in for LanSoSDK's LanSongIFLomofiFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFLomofiFilter extends LanSongFilter {

    public LanSongIFLomofiFilter(Context context, String name) {
        super(name);
    }
}
