/*
 * Bean carrying a single gift code string through a getter and setter.
 */
package com.melsara.sdk.domain;

public class GiftCode {
    private String code;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}
