/*
 * Shows the nickname layout. On confirm it passes the entered text, unchecked, to the callback; on
 * cancel it calls doCancel. setCallback must come before any button press.
 */
package com.melsara.sdk.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/** 修改昵称对话框 */
public class NicknameDialog extends InputDialog {
    private NicknameCallback callback;

    /** name、type 为调用方的标记（调用方传 null、2），对话框用默认主题 */
    public NicknameDialog(Context context, String name, int type) {
        // Besides context, neither argument is stored or used.
        super(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout("wancms_dialog_nickname");
        click("btn_ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.doBind(text("et_nickname"));
            }
        });
        click("btn_cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.doCancel();
            }
        });
    }

    public void setCallback(NicknameCallback callback) {
        this.callback = callback;
    }
}
