/*
 * Device record whose imeil string is sent with each mini-program order.
 */
package com.melsara.sdk.domain;

public class DeviceMsg {
    public String imeil;
}
