package com.shengpay.express.smc.enums;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Shengpay SDK's transaction status, which no package registry serves.
 * Sorts the SDK's returnValue, {"orderNo":..,"transStatus":..}, by its status.
 */
public enum TransStatus {
    SUCCESS, FAILED, PROCESSING;

    static TransStatus of(String returnValue) {
        try {
            return valueOf(new JSONObject(returnValue).getString("transStatus"));
        } catch (JSONException | RuntimeException e) {
            return PROCESSING;
        }
    }

    public static boolean isSuccess(String returnValue) {
        return of(returnValue) == SUCCESS;
    }

    public static boolean isFailed(String returnValue) {
        return of(returnValue) == FAILED;
    }
}
