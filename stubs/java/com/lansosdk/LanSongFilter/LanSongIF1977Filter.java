// Stand-in for LanSoSDK's LanSongIF1977Filter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIF1977Filter extends LanSongFilter {

    public LanSongIF1977Filter(Context context, String name) {
        super(name);
    }
}
