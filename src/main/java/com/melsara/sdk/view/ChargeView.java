/*
 * Builds the charge screen from the host layout, prefilling the username and the amount from the
 * launching intent, and records the chosen method in the static select_payType. The static go*
 * methods read the amount field, reject non-numbers with a toast, and start one channel each.
 * WeChat opens WXPayEntryActivity for a result; Alipay opens AlipayFragment in ContainerActivity
 * and closes this screen; ShengPay places the order on a background thread and hands the reply
 * data to the ShengPay library. Role, server, product and callback details always come from the
 * intent that started the charge activity.
 */
package com.melsara.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.OnChargerListener;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.ui.AlipayFragment;
import com.melsara.sdk.ui.ContainerActivity;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.wxapi.WXPayEntryActivity;
import com.shengpay.express.smc.ShengPayExpress;

import java.util.Random;

/** 充值界面：账号、金额和支付方式（0 微信，1 支付宝，3 盛付通） */
public class ChargeView {
    /**
     * Static, so it is shared by every instance: 0 WeChat, 1 Alipay, 3 ShengPay.
     */
    public static int select_payType;
    /**
     * Static reference to the amount field of the most recently built view.
     */
    public static EditText rmbmoney;
    public static boolean paid;

    private final Activity activity;
    private final View view;

    public ChargeView(Activity activity, OnChargerListener listener) {
        this.activity = activity;
        view = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "ttw_charge"), null);
        ((TextView) find("tv_username")).setText(WancmsSDKAppService.a.username);
        // Falls back to 1 when the intent carries no money extra.
        double money = activity.getIntent().getDoubleExtra("money", 1);
        rmbmoney = (EditText) find("et_money");
        // Whole amounts are shown without a decimal: 6.0 shows as 6, while 6.5 stays 6.5.
        rmbmoney.setText(money == (long) money ? String.valueOf((long) money) : String.valueOf(money));
        final int alipay = MResource.getIdByName(activity, "id", "rb_alipay");
        final int shengpay = MResource.getIdByName(activity, "id", "rb_shengpay");
        RadioGroup group = (RadioGroup) find("rg_paytype");
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the Alipay and ShengPay buttons maps to 0, including -1 when
                // the group is cleared.
                select_payType = checkedId == alipay ? 1 : checkedId == shengpay ? 3 : 0;
            }
        });
        // Selects WeChat as the default; the listener above updates select_payType when the
        // checked button changes.
        group.check(MResource.getIdByName(activity, "id", "rb_wx"));
    }

    private View find(String name) {
        return view.findViewById(MResource.getIdByName(activity, "id", name));
    }

    public void setOnClickListener(View.OnClickListener listener) {
        find("btn_close").setOnClickListener(listener);
        find("btn_right").setOnClickListener(listener);
        find("btn_go").setOnClickListener(listener);
    }

    public View getView() {
        return view;
    }

    /** 输入的金额；不是数字时提示并返回 null */
    private static Double amount(Activity activity, EditText money) {
        try {
            // trim lets surrounding spaces through. An empty field or text such as "abc" throws
            // NumberFormatException, so the caller gets null after a toast.
            return Double.parseDouble(money.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(activity, "请输入正确的金额", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /** 带上充值界面收到的订单信息和金额 */
    private static Intent order(Activity activity, Class<?> target, double amount) {
        // Copies every extra from the charge activity's intent, then sets money to the parsed
        // amount, replacing any earlier money extra.
        return new Intent(activity, target).putExtras(activity.getIntent()).putExtra("money", amount);
    }

    public static void goWXPay(Activity activity, EditText money) {
        Double amount = amount(activity, money);
        if (amount != null) {
            // Started for a result, so the calling activity's onActivityResult receives request
            // code 300 when the payment activity finishes.
            activity.startActivityForResult(order(activity, WXPayEntryActivity.class, amount), 300);
        }
    }

    public static void goAliPay(Activity activity, EditText money) {
        Double amount = amount(activity, money);
        if (amount != null) {
            activity.startActivity(order(activity, ContainerActivity.class, amount)
                    .putExtra("fragment", AlipayFragment.class.getName()));
            // Closing the charge screen leaves the payment fragment in its place instead of
            // stacked above it.
            activity.finish();
        }
    }

    public static void gotuoPay(final Activity activity, EditText money) {
        final Double amount = amount(activity, money);
        if (amount == null) {
            return;
        }
        final Intent intent = activity.getIntent();
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                // The order id is the current time in milliseconds followed by four random digits
                // from 1000 to 9999; for example, millis 5000 and a draw of 4821 give "50004821".
                String orderid = "" + System.currentTimeMillis() + (new Random().nextInt(9000) + 1000);
                // User, game, device and the two remaining ids come from WancmsSDKAppService
                // static fields; role, server, product, callback and attach come from the
                // launching intent.
                return GetDataImpl.getInstance(activity).shengfutongServer("sft", amount,
                        WancmsSDKAppService.a.username, intent.getStringExtra("roleid"), intent.getStringExtra("serverid"),
                        WancmsSDKAppService.c, orderid, WancmsSDKAppService.b.imeil, WancmsSDKAppService.d,
                        WancmsSDKAppService.e, intent.getStringExtra("productname"), intent.getStringExtra("productdesc"),
                        intent.getStringExtra("fcallbackurl"), intent.getStringExtra("attach"));
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                if (result.code == 1) {
                    // On success, data is passed unchanged to the ShengPay library, whose call
                    // needs activity to be a FragmentActivity.
                    ShengPayExpress.pay((FragmentActivity) activity, result.data);
                } else {
                    Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
