// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of the SDK's
// handler that the first commit's LSOSegCompositionCallback makes: a Handler on the given looper
// holding the callback it serves.
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class SegCompositionHandler extends Handler {

    private final WeakReference<LSOSegCompositionCallback> callback;

    public SegCompositionHandler(Object owner, LSOSegCompositionCallback callback, Looper looper) {
        super(looper);
        this.callback = new WeakReference<>(callback);
    }

    public LSOSegCompositionCallback getCallback() {
        return callback.get();
    }
}
