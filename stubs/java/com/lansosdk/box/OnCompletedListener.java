// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of an SDK internal
// that the first commit's LSOSegmentVideo calls.
// The listener of a finished segmentation.
package com.lansosdk.box;

public interface OnCompletedListener {
    void onCompleted(String path);
}
