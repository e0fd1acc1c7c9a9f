/*
 * Callback contract reporting when an asset load is being prepared, completes or fails.
 */
package com.bridatix.common.callback;

public interface OnLoadAssetListener {
    public void onLoadFail(Throwable throwable);

    public void onLoadComplete();

    public void onPrepare();
}
