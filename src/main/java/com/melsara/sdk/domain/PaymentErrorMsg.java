/*
 * Failure payload for OnPaymentListener: an int code, the amount as a double and a message.
 */
package com.melsara.sdk.domain;

public class PaymentErrorMsg {
    public int code;
    public double money;
    public String msg;
}
