// Stand-in for LanSoSDK's VideoEditor (the SDK is no served package); written from the project's
// callers: only the version string is called.
package com.lansosdk.videoeditor;

import com.lansosdk.box.LanSoEditorBox;

public class VideoEditor {

    public static String getSDKVersion() {
        return LanSoEditorBox.VERSION_BOX;
    }
}
