/*
 * Receives the bind-phone dialog's button actions, with the raw, unchecked field text.
 */
package com.melsara.sdk.view;

import android.widget.Button;

/**
 * 绑定手机对话框 BindPhoneDialog 的回调
 */
public interface BindPhoneCallback {
    void doCancel();

    void doBind(String phone, String code, String password);

    void getCode(String phone, Button button);
}
