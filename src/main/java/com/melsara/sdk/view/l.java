package com.melsara.sdk.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.melsara.sdk.domain.OnChargerListener;

/** SKELETON: 充值界面 */
public class l {
    public static int select_payType;
    public static EditText rmbmoney;
    public static boolean c;

    public l(Activity activity, OnChargerListener listener) {
    }

    public void a(View.OnClickListener listener) {
    }

    public View b() {
        return null;
    }

    public static void goWXPay(Activity activity, EditText money) {
    }

    public static void goAliPay(Activity activity, EditText money) {
    }

    public static void gotuoPay(Activity activity, EditText money) {
    }
}
