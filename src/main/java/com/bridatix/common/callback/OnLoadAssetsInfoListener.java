/*
 * Generic callback with three notifications: prepare, success with a list of items, or failure.
 */
package com.bridatix.common.callback;

import java.util.List;

public interface OnLoadAssetsInfoListener<T> {

    public void onSuccess(List<T> list);

    public void onFail();

    public void onPrepare();
}
