// Stand-in for LanSoSDK's LanSongIFAmaroFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFAmaroFilter extends LanSongFilter {

    public LanSongIFAmaroFilter(Context context, String name) {
        super(name);
    }
}
