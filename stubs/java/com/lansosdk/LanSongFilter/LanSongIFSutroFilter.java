// Stand-in for LanSoSDK's LanSongIFSutroFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFSutroFilter extends LanSongFilter {

    public LanSongIFSutroFilter(Context context, String name) {
        super(name);
    }
}
