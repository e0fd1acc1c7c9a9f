package com.bridatix.common.mvp;

/**
 * Presenter 基类: 持有 View, 由 Activity 在 initView 中 attachView, 在 onDestroy 中 detachView。
 */
public class BasePresenter<V extends BaseView> {

    protected V mView;

    public void attachView(V view) {
        this.mView = view;
    }

    /**
     * 断开 View, 之后 isViewAttached 返回 false, 异步回调不再访问 View。
     */
    public void detachView() {
        this.mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
