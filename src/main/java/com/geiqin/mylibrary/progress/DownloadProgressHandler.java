package com.geiqin.mylibrary.progress;

import android.os.Handler;
import android.os.Looper;

/**
 * 下载进度回调: ProgressHelper reports the bytes read so far, the body's length and whether the
 * body is read to its end; onProgress runs on the main thread, so it may touch views.
 */
public abstract class DownloadProgressHandler {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract void onProgress(long bytesRead, long contentLength, boolean done);

    void sendProgress(final long bytesRead, final long contentLength, final boolean done) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(bytesRead, contentLength, done);
            }
        });
    }
}
