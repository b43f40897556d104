/*
 * Payment screen that reads order details from its host activity's intent, shows price, product
 * name and username, and starts a payment task when the pay view is tapped. pay shows a loading
 * dialog and runs WftPayTask. That task stores a fresh orderid in this fragment, calls the server,
 * dismisses the dialog and opens YYWebPayActivity with request code 9. onActivityResult closes the
 * host activity when that request or result code is 9.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.util.DialogUtil;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;

import java.util.Random;

import org.json.JSONObject;

public class WFTWechatFragment extends BaseFragment implements
        View.OnClickListener {

    private static final int RQF_PAY = 1000;

    private static final String TAG = "ZifubaoFragment";
    private TextView tv_desc, tv_gold_count;
    private RelativeLayout ll_acount_surplus;
    private JSONObject payDate;
    String orderid;
    /**
     * Filled once in onCreate from intent extras, where getStringExtra gives null for any extra
     * that is absent; WftPayTask reads these fields directly.
     */
    String roleid, serverid, productname, productdesc, fcallbackurl, attach;
    Double charge_money;
    private Activity mcActivity;

    /**
     * The order number is the millisecond clock followed by a four-digit number. nextInt(9999)
     * yields 0 to 9998, the modulus by 9000 maps that to 0 to 8999, and adding 1000 gives 1000 to
     * 9999; for example, 9500 becomes 1500.
     */
    final String getOutTradeNo() {
        Random random = new Random();
        int rannum = random.nextInt(9999) % (9999 - 1000 + 1) + 1000;
        String nowTime = "" + System.currentTimeMillis() + rannum;
        return nowTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either condition closes the host activity, so a result code of 9 from any request also
        // ends the payment screen.
        if (requestCode == 9 || resultCode == 9) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tv_pay.getId()) {
            Logger.msg("确定支付");
            pay();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ctx must be set here, before onCreateView, which resolves view ids through it.
        ctx = getActivity().getApplicationContext();
        mcActivity = getActivity();
        // 获取参数
        Intent mIntent = getActivity().getIntent();
        roleid = mIntent.getStringExtra("roleid");
        serverid = mIntent.getStringExtra("serverid");
        // A missing money extra defaults to 1.
        charge_money = mIntent.getDoubleExtra("money", 1d);
        productname = mIntent.getStringExtra("productname");
        productdesc = mIntent.getStringExtra("productdesc");
        fcallbackurl = mIntent.getStringExtra("fcallbackurl");
        attach = mIntent.getStringExtra("attach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(
                MResource.getIdByName(getActivity(), "layout", "ttw_alipay_pay"), null);
        tv_price_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_price_count"));
        tv_pay = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_pay"));
        tv_desc = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_desc"));
        tv_gold_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_gold_count"));
        tv_count_number = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_count_number"));
        ll_acount_surplus = (RelativeLayout) contentView.findViewById(MResource.getIdByName(ctx, "id", "ll_acount_surplus"));
        ll_acount_surplus.setVisibility(View.GONE);
        tv_price_count.setText(String.valueOf(charge_money));
        tv_gold_count.setText(productname);
        tv_count_number.setText(WancmsSDKAppService.a.username);

        tv_pay.setOnClickListener(this);
        return contentView;
    }

    /**
     * 发起微信支付
     */
    public void pay() {
        // WftPayTask.onPostExecute dismisses this dialog whatever the result.
        DialogUtil.showDialog(getActivity(), "正在努力的加载...");
        WftPayTask task = new WftPayTask(this);
        task.execute();
    }


}
