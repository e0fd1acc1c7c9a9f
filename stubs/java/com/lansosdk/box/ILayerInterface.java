// Stand-in for LanSoSDK's layer interface ILayerInterface (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

import android.graphics.PointF;

public interface ILayerInterface {

    /** the layer's centre in the player view, in view pixels */
    PointF getCenterPositionInView();
}
