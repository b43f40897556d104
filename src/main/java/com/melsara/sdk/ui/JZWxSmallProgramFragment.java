/*
 * WeChat mini-program payment in two network steps. pay shows a loading dialog and runs OrderTask,
 * which places the order in the background; on code 1 it calls getJzToken with a gateway URL built
 * from the username and the amount. getJzToken fetches a token in the background, then, on the
 * main thread, reads appid, username and token from the reply and opens the release mini-program's
 * index page carrying that token. A failed order only closes the dialog; a failed token step shows
 * the server's msg.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.DialogUtil;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.UConstants;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信小程序支付：服务器下单，网关取 token 后打开支付小程序
 */
public class JZWxSmallProgramFragment extends WeChatH5Fragment {

	@Override
	public void pay() {
		DialogUtil.showDialog(getActivity(), "正在努力的加载...");
		new OrderTask(this).execute();
	}

	void getJzToken(final String url) {
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				return GetDataImpl.getInstance(ctx).getJzToken(url);
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				// Any code other than 1 toasts the server's msg and stops before WeChat is
				// touched.
				if (result.code != 1) {
					Toast.makeText(ctx, result.msg, Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// data holds JSON text. A missing appid, username or token key throws and is
					// only logged, so no mini-program opens.
					JSONObject token = new JSONObject(result.data);
					IWXAPI api = WXAPIFactory.createWXAPI(ctx, token.getString("appid"));
					// Checked after the API object is made with the reply's appid, so the user
					// gets a prompt instead of a launch that goes nowhere.
					if (!api.isWXAppInstalled()) {
						Toast.makeText(ctx, "请安装微信后再进行付款！", Toast.LENGTH_SHORT).show();
						return;
					}
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = token.getString("username");
					req.path = "pages/index/index?token=" + token.getString("token");
					req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
					api.sendReq(req);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * Holds the fragment and reads its order fields, plus the static session, when it runs.
	 */
	static class OrderTask extends AsyncTask<Void, Void, ResultCode> {
		OrderTask(final JZWxSmallProgramFragment wxSmallProgramFragment) {
			super();
			fragment=wxSmallProgramFragment;
		}

		protected ResultCode doInBackground(Void... params) {
			ResultCode result = null;
			// orderid is generated and stored on the fragment before the request is made, so it is
			// set even if the request throws.
			fragment.orderid = fragment.getOutTradeNo();
			try {
				result = GetDataImpl.getInstance(fragment.ctx).WxSmallProgramWxserver("wx", fragment.charge_money, WancmsSDKAppService.a.username, fragment.roleid, fragment.serverid, WancmsSDKAppService.c, fragment.orderid, WancmsSDKAppService.b.imeil, WancmsSDKAppService.d, WancmsSDKAppService.e, fragment.productname, fragment.discount + "", fragment.productdesc, fragment.attach, fragment.cost_price + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				// A failure to dismiss is printed and ignored, so the result is still handled.
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null result or a code other than 1 ends here without a message, once the dialog
			// has been dismissed.
			if (result != null && result.code == 1) {
				String query = "userName=" + WancmsSDKAppService.a.username + "&Price=" + fragment.charge_money + "&shouji=&PayID=34&userid=YOUR_USER_ID&wooolID=YOUR_WOOOL_ID";
				fragment.getJzToken(UConstants.JZ_URL + "?" + query);
			}
		}

		private final JZWxSmallProgramFragment fragment;
	}
}
