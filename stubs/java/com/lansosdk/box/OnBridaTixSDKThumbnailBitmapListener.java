// Stand-in for LanSoSDK's listener OnBridaTixSDKThumbnailBitmapListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface OnBridaTixSDKThumbnailBitmapListener {
    void onThumbnailBitmap(Bitmap bitmap);
    void onCompleted(boolean isCompleted);
}
