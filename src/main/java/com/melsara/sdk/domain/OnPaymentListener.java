/*
 * Result callback: success delivers PaymentCallbackInfo, and failure delivers PaymentErrorMsg with
 * a code.
 */
package com.melsara.sdk.domain;

/**
 * 由游戏传入，接收支付结果
 */
public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo callbackInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
