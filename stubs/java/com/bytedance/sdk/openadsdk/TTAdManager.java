// Stand-in for Pangle's TTAdManager (com.bytedance.sdk.openadsdk), which no registry serves:
// makes the TTAdNative that ad requests go through.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {

    /** The error code of a request when there is no ad to show. */
    public static final int ERROR_NO_AD = -1;

    TTAdManager() {
    }

    /** Every splash request is answered (on the main thread) with onError: no ad to show. */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(ERROR_NO_AD, "no ad to show");
                    }
                });
            }
        };
    }
}
