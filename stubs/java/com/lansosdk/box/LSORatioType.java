// Stand-in for LanSoSDK's composition ratio enum LSORatioType (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public enum LSORatioType {
    RATIO_NONE, RATIO_ORIGINAL, RATIO_1_1, RATIO_16_9, RATIO_9_16, RATIO_3_4, RATIO_4_3, RATIO_4_5,
    RATIO_6_7, RATIO_2_1, RATIO_185_1, RATIO_235_1
}
