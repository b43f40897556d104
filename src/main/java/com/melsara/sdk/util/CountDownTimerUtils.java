/*
 * Disables the button and counts down on it, then puts back the label it had when the timer was
 * built.
 */
package com.melsara.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮倒计时：计时中不可点，结束后恢复
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public CountDownTimerUtils(Context context, Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // The label is captured here so onFinish can restore it; a tick with 45300 ms left shows
        // 45秒后重新获取.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}
