// Stand-in for LanSoSDK's LanSoEditor (the SDK is no served package); written from the project's
// callers. initSDK makes no key and checks none: it only fixes the SDK's default folder.
package com.lansosdk.videoeditor;

import android.content.Context;

import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

public class LanSoEditor {

    /**
     * @param context  the application's context
     * @param keyAsset the name of the SDK's key file; not read by this stand-in
     */
    public static void initSDK(Context context, String keyAsset) {
        LanSongFileUtil.init(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
