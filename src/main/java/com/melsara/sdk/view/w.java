package com.melsara.sdk.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/** 实名认证对话框：真实姓名、身份证号 */
public class w extends InputDialog {
    private z callback;

    public w(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout("wancms_dialog_identify");
        click("btn_ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.doBind(text("et_real_name"), text("et_id_card"));
            }
        });
        click("btn_cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.doCancel();
            }
        });
    }

    public void a(z callback) {
        this.callback = callback;
    }
}
