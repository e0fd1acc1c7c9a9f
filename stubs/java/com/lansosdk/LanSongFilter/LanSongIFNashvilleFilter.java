// Stand-in for LanSoSDK's LanSongIFNashvilleFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFNashvilleFilter extends LanSongFilter {

    public LanSongIFNashvilleFilter(Context context, String name) {
        super(name);
    }
}
