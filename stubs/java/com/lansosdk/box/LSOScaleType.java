// Stand-in for LanSoSDK's scale type enum LSOScaleType (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public enum LSOScaleType {
    NONE, CROP_FILL_COMPOSITION, VIDEO_SCALE_TYPE
}
