/*
 * Sends the WFTWechatFragment order to GetDataImpl.WFTServer with pay type wx on a background
 * thread. It then opens YYWebPayActivity with the returned URL, or reports failure through the
 * fragment. Each run generates a new order number and writes it into fragment.orderid, which
 * onPostExecute reads back when building the intent.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.DialogUtil;
import com.melsara.sdk.util.GetDataImpl;

class WftPayTask extends AsyncTask<Void, Void, ResultCode> {

    final WFTWechatFragment fragment;

    WftPayTask(WFTWechatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        ResultCode resultCode = null;
        // Written on the worker thread; AsyncTask makes it visible to onPostExecute, which passes
        // the same value on as the orderid extra.
        fragment.orderid = fragment.getOutTradeNo();
        try {
            resultCode = GetDataImpl.getInstance(fragment.ctx).WFTServer(
                    "wx", fragment.charge_money, WancmsSDKAppService.a.username, fragment.roleid,
                    fragment.serverid, WancmsSDKAppService.c, fragment.orderid,
                    WancmsSDKAppService.b.imeil, WancmsSDKAppService.d, WancmsSDKAppService.e,
                    fragment.productname, fragment.productdesc, fragment.fcallbackurl, fragment.attach);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        try {
            // Dismissed before the isAdded check, so the loading dialog shown by pay closes even
            // when the fragment has been detached; any error while dismissing is only logged.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!fragment.isAdded()) {
            return;
        }
        if (resultCode != null && resultCode.code == 1) {
            // On success the msg field carries the payment page URL rather than a message.
            String h5PayUrl = resultCode.msg;
            Intent intent = new Intent(
                    fragment.getActivity(), YYWebPayActivity.class);
            intent.putExtra("url", h5PayUrl);
            intent.putExtra("roleid", fragment.roleid);
            intent.putExtra("orderid", fragment.orderid);
            intent.putExtra("money", fragment.charge_money);
            // WFTWechatFragment.onActivityResult watches for request code 9 to close the host
            // activity.
            fragment. startActivityForResult(intent, 9);
        } else {
            fragment.toastOrderFailure(resultCode);
        }

    }

}
