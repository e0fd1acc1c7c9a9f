// Stand-in for LanSoSDK's layer position enum LSOLayerPosition (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public enum LSOLayerPosition {
    LEFT_TOP, TOP, RIGHT_TOP, LEFT, CENTER, RIGHT, LEFT_BOTTOM, BOTTOM, RIGHT_BOTTOM
}
