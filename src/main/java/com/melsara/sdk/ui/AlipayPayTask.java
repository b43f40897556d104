/*
 * Creates an Alipay order on the server and passes the returned order data to the fragment's
 * payTask. doInBackground first stores a new trade number in fragment.orderid, then sends it with
 * the fragment's charge fields through GetDataImpl.alipay2server. Any exception is printed and
 * leaves the result null. onPostExecute closes the progress dialog, hands result.data to payTask
 * on code 1, and otherwise shows the server message or a fixed fallback toast.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.DialogUtil;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.SaveUserInfoManager;

class AlipayPayTask extends AsyncTask<Void, Object, ResultCode> {
    final AlipayFragment fragment;

    AlipayPayTask(AlipayFragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected ResultCode doInBackground(Void[] params) {
        // Assigned before the request, so the fragment keeps the same order id that is sent to the
        // server.
        this.fragment.orderid = this.fragment.getOutTradeNo();
        ResultCode result = null;

        try {
            // Uses the stored IMEI, or the device IMEI when none is stored
            result = GetDataImpl.getInstance(this.fragment.ctx).alipay2server("zfb", this.fragment.charge_money,
                    WancmsSDKAppService.a.username, this.fragment.roleid, this.fragment.serverid, WancmsSDKAppService.c, this.fragment.orderid,
                    SaveUserInfoManager.getInstance(this.fragment.mcActivity).get("imei").equals("") ? WancmsSDKAppService.b.imeil : SaveUserInfoManager.getInstance(this.fragment.ctx).get("imei"),
                    WancmsSDKAppService.d, WancmsSDKAppService.e, this.fragment.productname, this.fragment.productdesc,
                    this.fragment.attach, String.valueOf(this.fragment.discount), String.valueOf(this.fragment.cost_price));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Null here means the request threw, and onPostExecute treats it like a failed code.
        return result;
    }

    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        try {
            // The dialog is dismissed before any branch, so it closes on success and on failure
            // alike; errors while dismissing are only printed.
            DialogUtil.dismissDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (result != null) {
            if (result.code == 1) {
                // A code-1 reply with empty data returns without calling payTask and without
                // showing a toast.
                if (!TextUtils.isEmpty(result.data)) {
                    this.fragment.payTask(result.data);
                }

                return;
            }
        }

        String message = "服务端异常请稍后重试！";
        if (result != null) {
            message = result.msg;
        }

        Toast.makeText(this.fragment.ctx, message, Toast.LENGTH_SHORT).show();
    }
}
