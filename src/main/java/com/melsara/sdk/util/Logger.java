/*
 * Writes info-level messages to the Android log under one fixed tag; String.valueOf turns a null
 * message into the text "null".
 */
package com.melsara.sdk.util;

import android.util.Log;

public class Logger {
    public static void msg(String msg) {
        Log.i("melsara", String.valueOf(msg));
    }
}
