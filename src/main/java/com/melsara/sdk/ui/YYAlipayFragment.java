/*
 * Builds an Alipay payment screen that reads the order and its undiscounted amount from the host
 * intent and shows them. Tapping pay runs pay(), which shows a loading dialog, makes a fresh order
 * number and calls YouYangAlipayserver with type "zfb" off the main thread. On code 1
 * YYWebPayActivity opens the returned data as a URL under request code 600. When 600 comes back as
 * either the request code or the result code, onActivityResult closes the host.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.DialogUtil;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class YYAlipayFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_gold_count;
    private TextView tv_ttb_count;
    private RelativeLayout ll_acount_surplus;
    private TextView tv_desc;
    /**
     * A boxed Double, assigned from getDoubleExtra with a default of 1, so it is never null after
     * onCreate has run.
     */
    Double charge_money;
    String orderid;
    String productname;
    String roleid;
    String serverid;
    String fcallbackurl;
    String productdesc;
    String attach;
    private Activity mcActivity;
    private static final String TAG = "ZifubaoFragment";
    private static final int RQF_PAY = 1000;
    private JSONObject payDate;

    /**
     * 获取商户订单号
     */
    final String getOutTradeNo() {
        // The suffix is 1000 to 9999: a draw of 0 to 9998, taken modulo 9000, plus 1000, appended
        // to the millisecond time.
        long time = System.currentTimeMillis();
        Random ran = new Random();
        int ran1 = ran.nextInt(9999) % (9999 - 1000 + 1) + 1000;
        return time + "" + ran1 + "";
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 600 is the request code pay() uses. Either match closes the host activity, taking this
        // fragment with it.
        if (requestCode == 600 || resultCode == 600) {
            getActivity().finish();
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == tv_pay.getId()) {
            Logger.msg("确定支付");
            pay();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity().getApplicationContext();
        mcActivity = getActivity();
        Intent intent = getActivity().getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        // No discount is read, so the amount is charged exactly as given, with 1 when the extra is
        // missing.
        charge_money = intent.getDoubleExtra("money", 1);
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        contentView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "ttw_alipay_pay"), null);
        tv_price_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_price_count"));
        tv_pay = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_pay"));
        tv_desc = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_desc"));
        tv_gold_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_gold_count"));
        tv_count_number = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_count_number"));
        ll_acount_surplus = (RelativeLayout) contentView.findViewById(MResource.getIdByName(ctx, "id",
                "ll_acount_surplus"));
        ll_acount_surplus.setVisibility(View.GONE);
        // Shows the raw double without rounding, so money 6 appears as "6.0".
        tv_price_count.setText(charge_money + "");
        tv_gold_count.setText(productname);
        tv_count_number.setText(WancmsSDKAppService.a.username);
        tv_pay.setOnClickListener(this);

        return contentView;
    }


    /**
     * Each call starts its own task and generates a new order number.
     */
    public void pay() {
        DialogUtil.showDialog(getActivity(), "正在努力的加载...");
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                // Written to the field on the background thread.
                orderid = getOutTradeNo();
                ResultCode resutlCode = null;

                try {
                    // The charged amount is unboxed from the Double. Unlike the WeChat call, no
                    // discount or cost values are sent.
                    resutlCode = GetDataImpl.getInstance(ctx).YouYangAlipayserver("zfb", charge_money,
                            WancmsSDKAppService.a.username, roleid, serverid, WancmsSDKAppService.c, orderid,
                            WancmsSDKAppService.b.imeil, WancmsSDKAppService.d, WancmsSDKAppService.e, productname,
                            productdesc,fcallbackurl,attach);

                } catch (Exception es) {
                    // An exception leaves the result null, which onPostExecute treats as a
                    // failure.
                    es.printStackTrace();
                }
                return resutlCode;
            }

            protected void onPostExecute(ResultCode resutlCode) {
                super.onPostExecute(resutlCode);
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception es) {
                    es.printStackTrace();
                }
                // The dialog is already dismissed at this point; returning here avoids starting an
                // activity from a detached fragment.
                if (!isAdded()) {
                    return;
                }

                // Failure, meaning a null result or a code other than 1, closes the loading
                // dialog and shows the server's message.
                if (resutlCode != null && resutlCode.code == 1) {
                    try {
                        Logger.msg("msg:"+resutlCode.data);
                        // Reads resutlCode.msg as JSON; its "result" entry is itself a JSON string
                        // and is parsed a second time. A parse failure is only printed and does
                        // not stop the launch below.
                        JSONObject json = new JSONObject(resutlCode.msg);
                        JSONObject result = new JSONObject(json.getString("result"));
                        result.getString("payUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(getActivity(), YYWebPayActivity.class);
                    // The web page receives resutlCode.data as its URL, not the payUrl read above.
                    intent.putExtra("url", resutlCode.data);
                    // Started from the fragment, so request code 600 returns to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, 600);

                } else {
                    toastOrderFailure(resutlCode);
                }
            }
        }.execute();
    }
}
