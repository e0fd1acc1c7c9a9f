// Stand-in for LanSoSDK's mosaic area LSOMosaicRect: keeps its rectangle and settings, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public class LSOMosaicRect {

    private boolean enable;
    private float pixelWidth = 10;
    private LSORect rect;
    private float layerWidth;
    private float layerHeight;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public float getPixelWidth() {
        return pixelWidth;
    }

    public void setPixelWidth(float pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    /**
     * @param rect        the area in the layer's view coordinates
     * @param layerWidth  the layer's width in the view
     * @param layerHeight the layer's height in the view
     */
    public void setMosaicRect2(LSORect rect, float layerWidth, float layerHeight) {
        this.rect = rect;
        this.layerWidth = layerWidth;
        this.layerHeight = layerHeight;
    }

    public LSORect getMosaicRect() {
        return rect;
    }
}
