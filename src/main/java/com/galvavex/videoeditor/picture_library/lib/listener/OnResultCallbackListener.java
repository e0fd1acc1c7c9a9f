/*
 * Callback pair: onResult receives the chosen items, and onCancel carries no data.
 */
package com.galvavex.videoeditor.picture_library.lib.listener;

import java.util.List;

/**
 * 相册选择结果回调
 */
public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
