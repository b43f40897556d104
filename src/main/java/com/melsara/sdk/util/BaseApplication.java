/*
 * Application subclass holding one static WeChat response shared between screens.
 */
package com.melsara.sdk.util;

import android.app.Application;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class BaseApplication extends Application {
    /** 微信支付的返回，由 WXPayEntryActivity 写入 */
    public static BaseResp resp;
}
