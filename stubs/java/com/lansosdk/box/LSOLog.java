// Stand-in for LanSoSDK's log helper LSOLog (hands on to android.util.Log) (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

import android.util.Log;

public class LSOLog {

    private static final String TAG = "LanSongSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
