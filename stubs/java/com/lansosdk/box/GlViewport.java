// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of an SDK internal
// that the first commit's LSOSegmentVideo calls.
// No GL: keeps the viewport size, nothing is drawn.
package com.lansosdk.box;

public class GlViewport {

    private static int width;
    private static int height;

    public static void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public static void clear() {
    }
}
