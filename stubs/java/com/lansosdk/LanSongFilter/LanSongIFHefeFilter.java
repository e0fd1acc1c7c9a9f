// Stand-in for LanSoSDK's LanSongIFHefeFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFHefeFilter extends LanSongFilter {

    public LanSongIFHefeFilter(Context context, String name) {
        super(name);
    }
}
