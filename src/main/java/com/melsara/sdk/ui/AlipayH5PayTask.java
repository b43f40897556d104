/*
 * Asks the server for an Alipay H5 prepay order for the fragment's charge, then opens the returned
 * page in AlipayH5WebActivity. doInBackground gathers order fields from the fragment and from
 * WancmsSDKAppService statics and calls GetDataImpl.alipayH5Pay off the main thread. onPostExecute
 * handles the result on the UI thread. A failure shows a toast and stops; a success starts the web
 * activity for a result with request code 400, so the fragment's result handler receives the
 * outcome.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.SaveUserInfoManager;

class AlipayH5PayTask extends AsyncTask<Void, Integer, ResultCode> {
    final AlipayH5Fragment fragment;

    AlipayH5PayTask(AlipayH5Fragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected ResultCode doInBackground(Void[] params) {
        // The device identifier argument is the stored "imei" value, or
        // WancmsSDKAppService.b.imeil when the stored value is empty.
        return GetDataImpl.getInstance(this.fragment.ctx).alipayH5Pay("zfb", this.fragment.charge_money,
                WancmsSDKAppService.a.username, WancmsSDKAppService.a.trumpetusername, this.fragment.roleid, this.fragment.serverid, this.fragment.discount,
                this.fragment.cost_price, WancmsSDKAppService.c,
                this.fragment.getOutTradeNo(),
                SaveUserInfoManager.getInstance(this.fragment.ctx).get("imei").equals("") ? WancmsSDKAppService.b.imeil : SaveUserInfoManager.getInstance(this.fragment.ctx).get("imei"),
                WancmsSDKAppService.d, WancmsSDKAppService.e,
                this.fragment.productname,
                this.fragment.productdesc, this.fragment.fcallbackurl, this.fragment.attach);
    }

    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        // A null result and any code other than 1 both count as failure; the toast shows the
        // server's msg when a result exists, otherwise the fixed fallback text.
        if (result == null || result.code != 1) {
            String message = "本地服务器错误,生成预支付订单失败";
            if (result != null) {
                message = result.msg;
            }
            Toast.makeText(this.fragment.ctx, message, Toast.LENGTH_SHORT).show();
            return;
        }
        // This check comes after the failure branch, so a detached fragment still gets the error
        // toast but never starts the web activity.
        if (!this.fragment.isAdded()) {
            return;
        }
        Logger.msg("本地服务器返回数据：：：：：" + result.data);
        Intent intent = new Intent(this.fragment.ctx, AlipayH5WebActivity.class);
        intent.putExtra("url", result.data);
        this.fragment.startActivityForResult(intent, 400);
    }
}
