package com.melsara.sdk.view;

/**
 * 修改昵称对话框 bp 的回调
 */
public interface br {
    void doCancel();

    void doBind(String name);
}
