// Stand-in for the layer type that LanSoSDK's live camera hands out (the SDK is no served package):
// the camera picture's place in the view and its matting settings; nothing is drawn.
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class LSOCamLayer implements ILayerInterface {

    private final android.view.View view;
    private float centerX = -1;
    private float centerY = -1;
    private int greenMattingLevel = 50;
    private Bitmap maskBitmap;

    public LSOCamLayer(android.view.View view) {
        this.view = view;
    }

    @Override
    public PointF getCenterPositionInView() {
        if (centerX < 0 || centerY < 0) {
            return new PointF(view.getWidth() / 2f, view.getHeight() / 2f);
        }
        return new PointF(centerX, centerY);
    }

    public void setCenterPositionInView(float x, float y) {
        centerX = x;
        centerY = y;
    }

    /** puts the camera picture back in the middle of the view */
    public void resetLayout() {
        centerX = -1;
        centerY = -1;
    }

    public int getGreenMattingLevel() {
        return greenMattingLevel;
    }

    public void setGreenMattingLevel(int level) {
        this.greenMattingLevel = level;
    }

    public void setMaskBitmapWithRecycle(Bitmap bitmap, boolean recycle) {
        if (recycle && maskBitmap != null && maskBitmap != bitmap && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        maskBitmap = bitmap;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public void cancelMaskBitmap() {
        maskBitmap = null;
    }
}
