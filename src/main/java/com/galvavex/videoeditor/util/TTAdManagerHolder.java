/*
 * Hands out the ad SDK's manager straight from TTAdSdk.getAdManager and holds no state of its own.
 */
package com.galvavex.videoeditor.util;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告 SDK 的入口
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
