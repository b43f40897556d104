package com.melsara.sdk.view;

/**
 * 实名认证对话框 w 的回调
 */
public interface z {
    void doCancel();

    void doBind(String realName, String idCard);
}
