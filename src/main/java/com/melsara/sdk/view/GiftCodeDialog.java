package com.melsara.sdk.view;

import android.app.Dialog;
import android.content.Context;

/** SKELETON: 礼包码对话框 */
public class GiftCodeDialog extends Dialog {
    public GiftCodeDialog(Context context, int theme, String code) {
        super(context, theme);
    }
}
