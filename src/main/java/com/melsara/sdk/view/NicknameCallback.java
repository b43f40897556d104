package com.melsara.sdk.view;

/**
 * 修改昵称对话框 NicknameDialog 的回调
 */
public interface NicknameCallback {
    void doCancel();

    /**
     * Receives the nickname as typed; it is not checked and may be empty.
     */
    void doBind(String name);
}
