/*
 * Single-method callback whose argument is a LogincallBack holding time, sign and username.
 */
package com.melsara.sdk.domain;

/**
 * 由游戏传入，小号登录成功时回调
 */
public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);
}
