/*
 * Sends the order held by WPayAlipayAndWechatFragment to GetDataImpl.WPServer off the UI thread.
 * On a code of 1 it opens AlipayH5WebActivity with the order number and pay type. Any exception in
 * the call is only logged and leaves the result null, which is handled like a failed code.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

class WPayTask extends AsyncTask<Void, Void, ResultCode> {
    final WPayAlipayAndWechatFragment fragment;

    WPayTask(WPayAlipayAndWechatFragment fragment) {
        this.fragment = fragment;

    }


    @Override
    protected ResultCode doInBackground(Void... params) {

        ResultCode resultCode = null;
        try {
            // OrderAmount is a string such as "6.0", which Double.parseDouble turns back into the
            // amount; a parse failure lands in the catch below.
            resultCode = GetDataImpl.getInstance(fragment.ctx).WPServer(fragment.paytype,
                    Double.parseDouble(fragment.OrderAmount), WancmsSDKAppService.a.username, fragment.roleid,
                    fragment.serverid, WancmsSDKAppService.c, fragment.OrderNo,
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
        // A fragment detached while the request ran has no activity to start from, so the result
        // is dropped without any message.
        if (!fragment.isAdded()) {
            return;
        }
        if (resultCode != null) {
            if (resultCode.code == 1) {

                Intent intent = new Intent(fragment.getActivity(), AlipayH5WebActivity.class);
                intent.putExtra("OrderNo", fragment.OrderNo);
                // Type zfb is sent to the web activity as ali, and every other type is passed
                // through unchanged.
                if (fragment.paytype.equals("zfb")) {
                    intent.putExtra("type", "ali");
                } else {
                    intent.putExtra("type", fragment.paytype);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.startActivityForResult(intent, 100);
                return;

            }
        }
        fragment.toastOrderFailure(resultCode);
    }
}
