package com.melsara.sdk.view;

import android.widget.Button;

/**
 * 绑定手机对话框 b 的回调
 */
public interface e {
    void doCancel();

    void doBind(String phone, String code, String password);

    void getCode(String phone, Button button);
}
