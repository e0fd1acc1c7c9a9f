// Stand-in for the QQ SDK's DefaultUiListener (com.tencent.tauth), which no registry serves:
// an IUiListener that ignores every answer unless overridden.
package com.tencent.tauth;

public class DefaultUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError e) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }
}
