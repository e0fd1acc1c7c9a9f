// Stand-in for LanSoSDK's listener OnResumeListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnResumeListener {
    void onResume();
}
