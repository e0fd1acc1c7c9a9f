// Stand-in for LanSoSDK's listener OnCreateListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnCreateListener {
    void onCreate();
}
