/*
 * Payment screen for a pay type chosen at creation through getInstance, which stores the type in
 * the fragment arguments. onCreate reads the type back, then initData copies order details from
 * the host activity's intent and makes one order number. Tapping the pay view checks the network
 * and, for type zfb, that a particular payment app is installed. Only then does WPayTask send the
 * order and open AlipayH5WebActivity.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.util.NetworkImpl;
import com.melsara.sdk.util.Util;

import java.util.Random;

public class WPayAlipayAndWechatFragment extends BaseFragment implements View.OnClickListener {

    private String payCode = "0001";
    /**
     * All set in onCreate. paytype is read by onClick and by WPayTask, and WPayTask passes the
     * rest straight to the server.
     */
    String paytype,roleid,serverid,OrderAmount, productname, productdesc, fcallbackurl, attach,OrderNo;
    private Activity mcActivity;
    private TextView tv_gold_count;
    private RelativeLayout rl_acount_surplus;

    /**
     * The type survives fragment re-creation because it travels in the arguments bundle rather
     * than in a field.
     */
    public static Fragment getInstance(String type) {
        WPayAlipayAndWechatFragment fragment = new WPayAlipayAndWechatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the millisecond clock with a number from 1000 to 9999 appended; for example, clock
     * "12345" and draw 1500 give "123451500".
     */
    private String getTime() {
        String nowTime = "" + System.currentTimeMillis();
        Random random = new Random();
        int rannum = random.nextInt(9999) % (9999 - 1000 + 1) + 1000;
        nowTime += rannum;
        return nowTime;

    }

    private void initData() {
        Intent mIntent = mcActivity.getIntent();
        roleid = mIntent.getStringExtra("roleid");
        serverid = mIntent.getStringExtra("serverid");
        // A missing money extra becomes "1.0" through String.valueOf on the default, and WPayTask
        // parses this string back to a double.
        OrderAmount = String.valueOf(mIntent.getDoubleExtra("money", 1d));
        productname = mIntent.getStringExtra("productname");
        productdesc = mIntent.getStringExtra("productdesc");
        fcallbackurl = mIntent.getStringExtra("fcallbackurl");
        attach = mIntent.getStringExtra("attach");
        // Made once per fragment instance, so every tap on pay in this instance sends the same
        // order number.
        OrderNo = getTime();

    }

    private void pay() {
        WPayTask task = new WPayTask(this);
        task.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tv_pay.getId()) {
            Logger.msg("确定WP支付");

            // Checks run in order. With no network it toasts the string resource net_error; a
            // missing payment app blocks only type zfb; pay runs only when both checks pass.
            if (!NetworkImpl.isNetWorkConneted(ctx)){
                Toast.makeText(ctx,ctx.getString(MResource.getIdByName(ctx,"string","net_error")),Toast.LENGTH_SHORT).show();
            }else if (!Util.isAppInstalled(ctx,"com.eg.android.AlipayGphone") && paytype.equals("zfb")){
                Toast.makeText(ctx,"请安装支付宝客户端",Toast.LENGTH_SHORT).show();
            } else{
                pay();
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {

            paytype = bundle.getString("type");
        }
        mcActivity = getActivity();
        // mcActivity and ctx are set before initData, which reads the intent through mcActivity,
        // and before onCreateView resolves view ids through ctx.
        ctx = getActivity().getApplicationContext();
        initData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(MResource.getIdByName(
                ctx, "layout", "ttw_alipay_pay"), null);
        rl_acount_surplus = (RelativeLayout) contentView.findViewById(MResource.getIdByName(ctx, "id", "ll_acount_surplus"));
        rl_acount_surplus.setVisibility(View.GONE);
        tv_gold_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_gold_count"));
        tv_price_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_price_count"));
        tv_pay = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_pay"));
        tv_count_number = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_count_number"));
        tv_count_number.setText(WancmsSDKAppService.a.username);
        tv_gold_count.setText(productname);
        tv_price_count.setText(OrderAmount);
        tv_price_count.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        return contentView;
    }
}
