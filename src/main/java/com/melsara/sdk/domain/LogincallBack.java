/*
 * Login result bean with a numeric logintime, a sign and a username.
 */
package com.melsara.sdk.domain;

public class LogincallBack {
    public long logintime;
    public String sign;
    public String username;
}
