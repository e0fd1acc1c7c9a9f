// Stand-in for LanSoSDK's LanSongIFSierraFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFSierraFilter extends LanSongFilter {

    public LanSongIFSierraFilter(Context context, String name) {
        super(name);
    }
}
