package com.melsara.sdk.view;

import android.app.AlertDialog;
import android.content.Context;

/** SKELETON: 绑定手机对话框 */
public class b extends AlertDialog {
    public b(Context context, int theme) {
        super(context);
    }

    public void a() {
    }

    public void a(e callback) {
    }
}
