// Stand-in for LanSoSDK's listener OnAddAssetProgressListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

import java.util.List;

public interface OnAddAssetProgressListener {
    void onAddAssetProgress(int addedNumber, int totalNumber, int percent);
    void onAddAssetCompleted(List<LSOLayer> layers, boolean success);
}
