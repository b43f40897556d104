package com.melsara.sdk.view;

import android.app.AlertDialog;
import android.content.Context;

/** SKELETON: 修改昵称对话框 */
public class bp extends AlertDialog {
    public bp(Context context, String name, int type) {
        super(context);
    }

    public void a(br callback) {
    }
}
