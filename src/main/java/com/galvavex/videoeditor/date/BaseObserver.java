package com.galvavex.videoeditor.date;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 接口回调: every answer the server gives goes to Success (the caller reads its code and message);
 * a call that got no answer (no connection, timeout, HTTP error, unreadable JSON) goes to Fail.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        Success(t);
    }

    @Override
    public void onError(Throwable e) {
        Fail(e);
    }

    @Override
    public void onComplete() {

    }

    public abstract void Success(T t);

    public abstract void Fail(Throwable e);
}
