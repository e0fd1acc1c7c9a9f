// Stand-in for LanSoSDK's LanSongIFXproIIFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFXproIIFilter extends LanSongFilter {

    public LanSongIFXproIIFilter(Context context, String name) {
        super(name);
    }
}
