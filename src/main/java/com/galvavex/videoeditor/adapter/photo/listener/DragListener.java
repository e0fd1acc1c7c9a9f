package com.galvavex.videoeditor.adapter.photo.listener;

/**
 * 拖拽排序、拖到底部删除时的状态回调
 */
public interface DragListener {
    /**
     * @param isDelete 是否已拖到删除区
     */
    void deleteState(boolean isDelete);

    /**
     * @param isStart 是否开始拖拽
     */
    void dragState(boolean isStart);
}
