package com.galvavex.videoeditor.date;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;

/**
 * 上传回调: the answer goes to onUpLoadSuccess, a failed call to onUpLoadFail. UploadFileRequestBody
 * reports the bytes written through onProgressChange, which calls onProgress on the main thread.
 */
public abstract class FileUploadObserver<T> extends DefaultObserver<T> {

    @Override
    public void onNext(T t) {
        onUpLoadSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onUpLoadFail(e);
    }

    @Override
    public void onComplete() {

    }

    public abstract void onUpLoadSuccess(T t);

    public abstract void onUpLoadFail(Throwable e);

    /**
     * @param progress 百分比 0-100
     */
    public abstract void onProgress(int progress, long bytesWritten, long contentLength);

    public void onProgressChange(final long bytesWritten, final long contentLength) {
        final int progress = contentLength > 0 ? (int) (bytesWritten * 100 / contentLength) : 0;
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                onProgress(progress, bytesWritten, contentLength);
            }
        });
    }
}
