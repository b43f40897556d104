package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.DialogUtil;
import com.melsara.sdk.util.GetDataImpl;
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
		new JZWxSmallProgramFragment$1(this).execute();
	}

	void getJzToken(final String url) {
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				return GetDataImpl.getInstance(ctx).getJzToken(url);
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				if (result.code != 1) {
					Toast.makeText(ctx, result.msg, Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject token = new JSONObject(result.data);
					IWXAPI api = WXAPIFactory.createWXAPI(ctx, token.getString("appid"));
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
}
