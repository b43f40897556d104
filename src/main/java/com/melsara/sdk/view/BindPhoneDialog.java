/*
 * Shows the bind-phone layout and forwards each button press to the callback with the current
 * field text, with no validation of its own. setCallback must be called before any button is
 * pressed, because every click handler calls the callback directly.
 */
package com.melsara.sdk.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

/** 绑定手机对话框：手机号、验证码（带获取按钮）、密码 */
public class BindPhoneDialog extends InputDialog {
    private BindPhoneCallback callback;

    /** type 为调用方的类型标记，对话框用默认主题 */
    public BindPhoneDialog(Context context, int type) {
        super(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every view() lookup below searches this content
        // view.
        layout("wancms_dialog_bind_phone");
        final Button getCode = (Button) view("btn_get_code");
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button itself is passed so the callback can change its state.
                callback.getCode(text("et_phone"), getCode);
            }
        });
        click("btn_bind", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.doBind(text("et_phone"), text("et_code"), text("et_password"));
            }
        });
        click("btn_cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.doCancel();
            }
        });
    }

    /** 弹出手机号输入的软键盘，可在任意线程调用 */
    public void showKeyboard() {
        // Posting to the main looper lets background threads call this. The field only exists once
        // onCreate has set the layout, so this must run after the dialog is shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                View phone = view("et_phone");
                phone.requestFocus();
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(phone, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public void setCallback(BindPhoneCallback callback) {
        this.callback = callback;
    }
}
