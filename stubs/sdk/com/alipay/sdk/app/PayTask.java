package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay app-pay SDK's PayTask, which no package registry serves.
 * It pays nothing: every order is answered as not paid, unless a test sets another answer.
 */
public class PayTask {
    public static String resultStatus = "6001";
    public static String memo = "未支付";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (orderInfo == null || orderInfo.length() == 0) {
            return "resultStatus={4000};memo={订单信息错误};result={}";
        }
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
    }
}
