/*
 * Countdown bound to a TextView: each tick disables it and shows the remaining seconds, and the
 * finish re-enables it with a retry label.
 */
package com.galvavex.videoeditor.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时: 计时中按钮不可点, 结束后恢复.
 */
public class MyCount extends CountDownTimer {
    private final TextView textView;

    public MyCount(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        textView.setEnabled(false);
        // Integer division truncates, so 59,999 ms left shows "59s后重新获取".
        textView.setText(millisUntilFinished / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setClickable(true);
        textView.setEnabled(true);
        textView.setText("重新获取");
    }
}
