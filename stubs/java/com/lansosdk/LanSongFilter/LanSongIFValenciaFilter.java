// Stand-in for LanSoSDK's LanSongIFValenciaFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFValenciaFilter extends LanSongFilter {

    public LanSongIFValenciaFilter(Context context, String name) {
        super(name);
    }
}
