// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of an SDK internal
// that the first commit's LSOSegmentVideo calls.
// Keeps the chosen model and the model file named at init; no model is loaded or run.
package com.lansosdk.box;

import android.content.Context;

public class SdkManager {

    private static String modelFolder;
    private static String modelFile;
    private static boolean fastModel;

    public static void init(Context context, String folder, String assetFileName) {
        modelFolder = folder;
        modelFile = assetFileName;
    }

    public static void release() {
        modelFolder = null;
        modelFile = null;
    }

    public static void setFastModel() {
        fastModel = true;
    }

    public static void setGoodModel() {
        fastModel = false;
    }

    public static boolean isFastModel() {
        return fastModel;
    }
}
