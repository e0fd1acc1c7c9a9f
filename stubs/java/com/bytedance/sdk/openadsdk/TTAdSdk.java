// Stand-in for Pangle's TTAdSdk (com.bytedance.sdk.openadsdk), which no registry serves. init
// keeps the config; the manager it gives has no ad to show.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig sConfig;

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
