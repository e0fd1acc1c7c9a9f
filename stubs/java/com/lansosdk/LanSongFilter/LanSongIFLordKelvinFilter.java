// Stand-in for LanSoSDK's LanSongIFLordKelvinFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFLordKelvinFilter extends LanSongFilter {

    public LanSongIFLordKelvinFilter(Context context, String name) {
        super(name);
    }
}
