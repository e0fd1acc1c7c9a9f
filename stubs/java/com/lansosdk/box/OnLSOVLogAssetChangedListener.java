// Stand-in for LanSoSDK's listener OnLSOVLogAssetChangedListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

import com.lansosdk.VLog.LSOVLogAsset;

public interface OnLSOVLogAssetChangedListener {
    void onVLogAssetChanged(int index, LSOVLogAsset vLogAsset);
}
