/*
 * Shows the identity layout. On confirm it sends the two field values, unchecked, to the callback;
 * on cancel it calls doCancel. The callback must be set before either button is pressed.
 */
package com.melsara.sdk.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/** 实名认证对话框：真实姓名、身份证号 */
public class IdentifyDialog extends InputDialog {
    private IdentifyCallback callback;

    public IdentifyDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before click() looks up the buttons inside it.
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

    public void setCallback(IdentifyCallback callback) {
        this.callback = callback;
    }
}
