// Stand-in for LanSoSDK's rectangle LSORect (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public class LSORect {

    public float x;
    public float y;
    public float width;
    public float height;

    public LSORect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "LSORect[" + x + ", " + y + ", " + width + " x " + height + "]";
    }
}
