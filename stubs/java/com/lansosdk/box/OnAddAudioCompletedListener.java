// Stand-in for LanSoSDK's listener OnAddAudioCompletedListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnAddAudioCompletedListener {
    void onSuccess(LSOAudio audio, boolean success);
}
