/*
 * Builds a WeChat H5 payment screen whose order data, amount and order number are fixed once in
 * onCreate from the host intent. Tapping pay first checks that the network is up and that the
 * WeChat package is installed. pay() then calls shengfutongServer off the main thread. A code-1
 * response carries JSON whose keys are copied, with the order, into extras for XQTWebPayActivity,
 * started under request code 400; onActivityResult closes the host only when that request returns
 * result code 500.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.util.NetworkImpl;
import com.melsara.sdk.util.SaveUserInfoManager;
import com.melsara.sdk.util.UConstants;
import com.melsara.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * Applies no discount and shows no loading dialog while the order request runs.
 */
public class XQTWeChatH5Fragment extends BaseFragment implements View.OnClickListener {
    private WebView wv;
    String roleid, OrderNo;
    String serverid;
    String productname, productdesc,fcallbackurl,attach;
    /**
     * The amount is kept as text, e.g. money 6 becomes "6.0", and pay() parses it back to a
     * double.
     */
    String OrderAmount;
    private RelativeLayout rl_acount_surplus;


    private String getOutTradeNo() {

        long time = System.currentTimeMillis();
        Random ran = new Random();
        // The suffix is a random 1000 to 9999: a draw of 0 to 9998, taken modulo 9000, plus 1000.
        int ran1 = ran.nextInt(9999) % (9999 - 1000 + 1) + 1000;
        return time + "" + ran1 + "";
    }


    private void initData() {
        Intent i = getActivity().getIntent();
        roleid = i.getStringExtra("roleid");
        serverid = i.getStringExtra("serverid");
        // A missing money extra defaults to 1 and is stored as "1.0".
        OrderAmount= i.getDoubleExtra("money",1)+"";
        productname = i.getStringExtra("productname");
        productdesc = i.getStringExtra("productdesc");
        fcallbackurl = i.getStringExtra("fcallbackurl");
        attach = i.getStringExtra("attach");
        // Generated here rather than in pay(), so every pay tap on this fragment instance sends
        // the same order number.
        OrderNo = getOutTradeNo();
    }

    private TextView tv_gold_count;

    private void pay() {

        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                ResultCode result = null;

                try {
                    // The IMEI sent is the value stored by SaveUserInfoManager, unless that value
                    // equals the empty string, in which case WancmsSDKAppService.b.imeil is sent.
                    result = GetDataImpl
                            .getInstance(ctx)
                            .shengfutongServer("wx",Double.parseDouble(OrderAmount),
                                    WancmsSDKAppService.a.username, roleid, serverid, WancmsSDKAppService.c,
                                    OrderNo,SaveUserInfoManager.getInstance(ctx).get("imei").equals("")?WancmsSDKAppService.b.imeil:SaveUserInfoManager.getInstance(ctx).get("imei"),WancmsSDKAppService.d,WancmsSDKAppService.e,productname,productdesc,fcallbackurl,attach);



                } catch (Exception e) {
                    // Any exception, including one in the IMEI lookup, leaves result null and
                    // leads to the error toast.
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                // Skips all UI work once the fragment is detached, since starting an activity
                // needs an attached fragment.
                if (!isAdded()) {
                    return;
                }
                if (result != null && result.code == 1) {

                    // The intent is built with the application context, but it is started through
                    // the fragment, so the result still reaches onActivityResult.
                    Intent i = new Intent(ctx, XQTWebPayActivity.class);
                    i.putExtra("OrderNo", OrderNo);
                    i.putExtra("OrderAmount", OrderAmount);
                    i.putExtra("ProductName", productname);
                    if (UConstants.isdebug) {
                        Logger.msg("本地服务器返回数据：：：：："+result.data);
                    }
                    try {
                        // result.data must be a JSON object holding MD5Key, noticeurl, customerid
                        // and backurl. A missing key stops the copying at that key and the
                        // exception is only printed. The activity then still starts with the
                        // extras set so far.
                        JSONObject o=new JSONObject(result.data);
                        i.putExtra("MD5Key", o.getString("MD5Key"));
                        i.putExtra("noticeurl", o.getString("noticeurl"));
                        i.putExtra("customerid", o.getString("customerid"));
                        i.putExtra("backurl", o.getString("backurl"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    XQTWeChatH5Fragment.this.startActivityForResult(i,400);
                } else {
                    // A null result, from an exception in the request, gets a fixed message;
                    // otherwise the server's msg is shown.
                    String msg = result == null ? "本地服务器错误,生成预支付订单失败!" : result.msg;
                    Logger.msg("盛付通H5本地服务器错误" + msg);
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }

            }
        }.execute();


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx=getActivity().getApplicationContext();
        initData();


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(MResource.getIdByName(ctx, "layout", "ttw_alipay_pay"), null);

        // The hidden row is looked up by the same id the other pay screens use.
        rl_acount_surplus = (RelativeLayout) contentView.findViewById(MResource.getIdByName(ctx, "id", "ll_acount_surplus"));
        rl_acount_surplus.setVisibility(View.GONE);
        tv_gold_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_gold_count"));
        tv_price_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_price_count"));
        tv_pay = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_pay"));

        tv_count_number = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_count_number"));
        // This screen shows the role id in the account field, not the username.
        tv_count_number.setText(roleid);
        tv_gold_count.setText(productname);
        tv_price_count.setText(OrderAmount);

        // The price label also gets the listener, but onClick acts only on the pay button's id, so
        // tapping the price does nothing.
        tv_price_count.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        return contentView;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code 400 and the result code 500 must match before the host closes.
        if (requestCode==400&&resultCode==500) {
            getActivity().finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==tv_pay.getId()) {
            Logger.msg("确定微信H5支付");
            // Both checks run on the main thread before any order request, and each ends the click
            // with a toast when it fails.
            if (!NetworkImpl.isNetWorkConneted(ctx)) {
                Toast.makeText(ctx, ctx.getString(MResource.getIdByName(ctx, "string", "net_error")), Toast.LENGTH_SHORT).show();
                return;
            }
            // Checks for the WeChat package by name.
            if (!Util.isAppInstalled(ctx,"com.tencent.mm")) {
                Toast.makeText(ctx, "请安装微信后再进行付款！", Toast.LENGTH_SHORT).show();
                return;
            }
            pay();
        }
    }
}
