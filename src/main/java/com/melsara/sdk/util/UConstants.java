/*
 * Shared resource type names and mutable settings; isdebug turns on request logging in
 * GetDataImpl.
 */
package com.melsara.sdk.util;

public class UConstants {
    public static final String _LAYOUT = "layout";
    public static final String _ID = "id";
    public static boolean isdebug = false;
    /** 平台服务器地址，由游戏设置，以 / 结尾 */
    public static String URL = "http://127.0.0.1:8686/";
    /** 小程序支付网关地址，以 / 结尾 */
    public static String JZ_URL = "http://api.payment.example/";
}
