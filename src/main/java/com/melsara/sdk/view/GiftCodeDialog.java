/*
 * Shows a gift code in a themed dialog. The copy button puts the code on the clipboard as plain
 * text and confirms with a toast. The layout and view ids are found by name at run time, so the
 * host app must provide wancms_dialog_gift_code with tv_code and btn_copy.
 */
package com.melsara.sdk.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.sdk.util.MResource;

/** 礼包码对话框：显示礼包码，复制到剪贴板 */
public class GiftCodeDialog extends Dialog {
    private final String code;

    public GiftCodeDialog(Context context, int theme, String code) {
        super(context, theme);
        this.code = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context ctx = getContext();
        // The content view must be set before the findViewById calls below, or they return null.
        setContentView(MResource.getIdByName(ctx, "layout", "wancms_dialog_gift_code"));
        ((TextView) findViewById(MResource.getIdByName(ctx, "id", "tv_code"))).setText(code);
        findViewById(MResource.getIdByName(ctx, "id", "btn_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                // "code" is only the clip's label; pasting yields the code text itself.
                cm.setPrimaryClip(ClipData.newPlainText("code", code));
                Toast.makeText(ctx, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
