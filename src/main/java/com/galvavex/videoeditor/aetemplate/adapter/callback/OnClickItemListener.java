/*
 * Generic callback that receives a clicked item's data and its position.
 */
package com.galvavex.videoeditor.aetemplate.adapter.callback;

public interface OnClickItemListener<T> {
    void onClick(T data, int position);
}
