/*
 * Success payload for OnPaymentListener: the amount paid as a double, plus a message.
 */
package com.melsara.sdk.domain;

public class PaymentCallbackInfo {
    public double money;
    public String msg;
}
