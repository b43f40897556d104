/*
 * Mutable bean of five strings; username is sent with each mini-program order and appears in its
 * gateway query.
 */
package com.melsara.sdk.domain;

/**
 * 登录用户：游戏登录后写入，小号登录时改写 trumpetusername、uid、sign、timeStramp
 */
public class UserInfo {
    public String username;
    public String trumpetusername;
    public String sign;
    public String timeStramp;
    public String uid;
}
