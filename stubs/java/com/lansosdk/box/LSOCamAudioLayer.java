// Stand-in for LanSoSDK's LSOCamAudioLayer (the SDK is no served package): the audio layer that the
// template player hands back; the same plain audio layer.
package com.lansosdk.box;

public class LSOCamAudioLayer extends LSOAudioLayer {

    public LSOCamAudioLayer(String path, long durationUs) {
        super(path, durationUs);
    }
}
