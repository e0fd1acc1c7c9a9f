// Stand-in for LanSoSDK's listener OnBridaTixSDKLayerTouchEventListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnBridaTixSDKLayerTouchEventListener {
    void onLayerTouchDown(LSOLayer layer);
    void onLayerTouchMove(LSOLayer layer, float x, float y);
    void onLayerTouchScale(LSOLayer layer, float scaleWidth, float scaleHeight);
    void onLayerTouchRotate(LSOLayer layer, float rotation);
    void onLayerTouchRotate3D(LSOLayer layer, float x, float y, float z);
    void onLayerTouchUp();
}
