package com.galvavex.videoeditor.aetemplate.adapter.callback;

/**
 * Called by the confirm button. applyToAll tells whether the "apply to all" box was checked.
 */
public interface OnConfirmListener {
    void onConfirm(boolean applyToAll);
}
