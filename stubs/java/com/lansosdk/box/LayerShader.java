// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of an SDK internal
// that the first commit's LSOSegmentVideo calls.
// No GL: the calls are kept, nothing is drawn.
package com.lansosdk.box;

public class LayerShader {

    public static void setup() {
    }

    public static void draw(float x, float y, float w, float h, int count) {
    }

    public static void finishDraw() {
    }

    public static void release() {
    }
}
