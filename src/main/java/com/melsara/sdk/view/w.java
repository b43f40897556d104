package com.melsara.sdk.view;

import android.app.AlertDialog;
import android.content.Context;

/** SKELETON: 实名认证对话框 */
public class w extends AlertDialog {
    public w(Context context, int theme) {
        super(context, theme);
    }

    public void a(z callback) {
    }
}
