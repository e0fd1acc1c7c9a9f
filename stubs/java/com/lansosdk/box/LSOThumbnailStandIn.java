// Part of the LanSoSDK stand-in (the SDK is no served package): hands out a video's thumbnails.
// No frame is decoded: each thumbnail is a blank bitmap of the video's shape fitted into
// 192 x 192, posted on the main looper, then completion.
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.videoeditor.MediaInfo;

public class LSOThumbnailStandIn {

    public static void post(String path, final int count, final OnBridaTixSDKThumbnailBitmapListener listener) {
        MediaInfo info = new MediaInfo(path);
        final boolean ok = info.prepare() && info.getWidth() > 0 && info.getHeight() > 0;
        float s = ok ? Math.min(192f / info.getWidth(), 192f / info.getHeight()) : 1f;
        final int w = ok ? Math.max(1, Math.round(info.getWidth() * s)) : 1;
        final int h = ok ? Math.max(1, Math.round(info.getHeight() * s)) : 1;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                for (int i = 0; ok && i < count; i++) {
                    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.DKGRAY);
                    listener.onThumbnailBitmap(bitmap);
                }
                listener.onCompleted(ok);
            }
        });
    }
}
