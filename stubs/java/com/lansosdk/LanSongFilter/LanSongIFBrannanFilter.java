// Stand-in for LanSoSDK's LanSongIFBrannanFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFBrannanFilter extends LanSongFilter {

    public LanSongIFBrannanFilter(Context context, String name) {
        super(name);
    }
}
