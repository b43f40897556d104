/*
 * One shared progress dialog: showDialog replaces the static reference with a new dialog that
 * cannot be cancelled, and dismissDialog closes the last one shown and clears the reference, so a
 * second dismiss does nothing.
 */
package com.melsara.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class DialogUtil {
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
