/*
 * Places an app-pay order with the platform on a background thread, then launches WeChat with the
 * signed parameters returned in data. If the code is not 1, WeChat is not installed, or data lacks
 * a field, the activity closes: the first two cases show a toast, and the last prints the
 * exception. WeChat's reply comes back through onNewIntent, which hands it to the API; onResp then
 * stores it in BaseApplication.resp and finishes.
 */
package com.melsara.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.BaseApplication;
import com.melsara.sdk.util.GetDataImpl;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * 微信 APP 支付：向服务器下单后调起微信，微信的返回保存在 BaseApplication.resp 后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created only after a successful order reply, so it is null until then, and onNewIntent
     * ignores intents while it is null.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared first, so a response stored by an earlier payment is not taken for this one.
        BaseApplication.resp = null;
        final Intent intent = getIntent();
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                // Same id scheme as ChargeView: current milliseconds followed by four random
                // digits from 1000 to 9999.
                String orderid = "" + System.currentTimeMillis() + (new Random().nextInt(9000) + 1000);
                // money falls back to 1 when absent; ChargeView.goWXPay puts the parsed amount
                // there.
                return GetDataImpl.getInstance(WXPayEntryActivity.this).WxAppPay(intent.getDoubleExtra("money", 1),
                        WancmsSDKAppService.a.username, intent.getStringExtra("roleid"), intent.getStringExtra("serverid"),
                        WancmsSDKAppService.c, orderid, WancmsSDKAppService.b.imeil, WancmsSDKAppService.d,
                        WancmsSDKAppService.e, intent.getStringExtra("productname"), intent.getStringExtra("productdesc"),
                        intent.getStringExtra("fcallbackurl"), intent.getStringExtra("attach"));
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                if (result.code != 1) {
                    Toast.makeText(WXPayEntryActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                try {
                    JSONObject order = new JSONObject(result.data);
                    // The app id comes from the server's reply, so the API instance matches the
                    // order it is paying.
                    api = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, order.getString("appid"));
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(WXPayEntryActivity.this, "请安装微信后再进行付款！", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    // Registration must happen before sendReq for WeChat to accept the request.
                    api.registerApp(order.getString("appid"));
                    PayReq req = new PayReq();
                    // Each field maps from a lowercase key, for example partnerid to partnerId.
                    // getString throws on a missing key, and the catch then closes the activity.
                    req.appId = order.getString("appid");
                    req.partnerId = order.getString("partnerid");
                    req.prepayId = order.getString("prepayid");
                    req.packageValue = order.getString("package");
                    req.nonceStr = order.getString("noncestr");
                    req.timeStamp = order.getString("timestamp");
                    req.sign = order.getString("sign");
                    // The activity stays open until WeChat returns through onNewIntent.
                    api.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent rather than the one that started the
        // order.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response, including a cancel or an error, is stored before the activity closes.
        BaseApplication.resp = resp;
        finish();
    }
}
