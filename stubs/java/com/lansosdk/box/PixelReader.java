// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of an SDK internal
// that the first commit's LSOSegmentVideo calls.
// Reads a frame's RGBA pixels: all transparent (no pixel is segmented, nothing is drawn).
package com.lansosdk.box;

import java.util.Arrays;

public class PixelReader {

    private final int width;
    private final int height;

    public PixelReader(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** bytes of one RGBA row */
    public static int rowBytes(int width) {
        return width * 4;
    }

    public int getRowBytes() {
        return rowBytes(width);
    }

    public boolean readPixels(byte[] data) {
        Arrays.fill(data, (byte) 0);
        return true;
    }
}
