package com.bridatix.common.mvp;

/**
 * 所有 View 层的公共接口, BaseActivity 实现它。
 */
public interface BaseView {

    void showLoading(String msg);

    void hideLoading();

    void onError(String msg);

    void onToast(String msg, boolean longShow);
}
