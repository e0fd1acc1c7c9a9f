// Stand-in for LanSoSDK's listener OnSetCompletedListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnSetCompletedListener {
    void onSuccess(boolean success);
}
