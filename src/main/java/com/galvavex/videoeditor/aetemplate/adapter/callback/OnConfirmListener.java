package com.galvavex.videoeditor.aetemplate.adapter.callback;

/**
 * One callback for both outcomes. The flag tells which was chosen.
 */
public interface OnConfirmListener {
    void onConfirm(boolean isConfirm);
}
