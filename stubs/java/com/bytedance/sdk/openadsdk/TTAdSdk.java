// Stand-in for Pangle's TTAdSdk (com.bytedance.sdk.openadsdk), which no registry serves: gives
// the ad manager, which has no ad to show.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
