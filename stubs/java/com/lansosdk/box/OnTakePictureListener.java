// Stand-in for LanSoSDK's listener OnTakePictureListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface OnTakePictureListener {
    void onTakePicture(Bitmap bitmap);
}
