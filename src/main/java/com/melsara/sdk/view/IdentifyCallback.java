/*
 * Receives the identity dialog's cancel and confirm actions, with the raw entered name and id
 * number.
 */
package com.melsara.sdk.view;

/**
 * 实名认证对话框 IdentifyDialog 的回调
 */
public interface IdentifyCallback {
    void doCancel();

    void doBind(String realName, String idCard);
}
