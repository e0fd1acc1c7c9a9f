// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of an SDK internal
// that the first commit's LSOSegmentVideo calls.
// No GL: the calls are kept, nothing is drawn.
package com.lansosdk.box;

public class GlState {

    public static void clearColor(float r, float g, float b, float a) {
    }

    public static void clear(int mask) {
    }
}
