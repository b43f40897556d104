package com.melsara.sdk.ui;

import android.os.AsyncTask;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.DialogUtil;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.UConstants;

/**
 * Runs the WeChat mini-program order request off the main thread, then hands a payment URL to the
 * fragment when the server accepts it.
 */
class JZWxSmallProgramFragment$1 extends AsyncTask<Void, Void, ResultCode> {
    JZWxSmallProgramFragment$1(final JZWxSmallProgramFragment wxSmallProgramFragment) {
        super();
        fragment=wxSmallProgramFragment;
    }

    protected com.melsara.sdk.domain.ResultCode doInBackground(Void... params) {
        ResultCode result = null;
        // The order id is generated here and stored on the fragment before the request, so the
        // same id is sent to the server and kept for later use.
        fragment.orderid = fragment.getOutTradeNo();
        try {
            result = GetDataImpl.getInstance(fragment.ctx).WxSmallProgramWxserver("wx", fragment.charge_money, WancmsSDKAppService.a.username, fragment.roleid, fragment.serverid, WancmsSDKAppService.c, fragment.orderid, WancmsSDKAppService.b.imeil, WancmsSDKAppService.d, WancmsSDKAppService.e, fragment.productname, fragment.discount + "", fragment.productdesc, fragment.attach, fragment.cost_price + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the request threw; onPostExecute treats null like a failed code.
        return result;
    }

    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        try {
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only code 1 continues to the token step; any other result just closes the dialog.
        if (result != null && result.code == 1) {
            String URL = "userName=" + WancmsSDKAppService.a.username + "&Price=" + fragment.charge_money + "&shouji=&PayID=34&userid=YOUR_USER_ID&wooolID=YOUR_WOOOL_ID";
            fragment.getJzToken(UConstants.JZ_URL + "?" + URL);
        }
    }

    private final JZWxSmallProgramFragment fragment;
}
