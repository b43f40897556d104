/*
 * Runs the WeChat-type payment screen of the charge flow. onCreate copies the order details from
 * the host activity's intent into fields, onCreateView fills the layout from them, and a tap on
 * the pay view calls pay(). pay() builds an order number and asks the server for a payment through
 * GetDataImpl on a background thread; on code 1 it opens YYWebPayActivity with request code 600.
 * When that activity returns, onActivityResult closes the host activity. The handler turns a text
 * result into a success or error call on ChargeActivity.paymentListener and also closes the host
 * activity.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.DialogUtil;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.view.ChargeView;

import java.util.Random;

/**
 * 微信支付界面
 */

public class YYWeChatFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "ZifubaoFragment";
	String roleid;
	String serverid;
	String orderid;
	double charge_money;
	Activity mcActivity;
	static final int RQF_PAY = 1000;
	private RelativeLayout ll_acount_surplus;
	private TextView tv_gold_count;
	private TextView tv_desc;
	private TextView tv_ttb_count;
	String productname;
	String productdesc;
	String fcallbackurl;
	String attach;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either value is accepted because pay() starts YYWebPayActivity with request code 600 and
		// that activity sets result 600 on its exits; the host activity is then finished instead
		// of returning to this screen.
		if (requestCode == 600 || resultCode == 600) {
			getActivity().finish();
		}
	}


	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Only the pay view is handled; tv_pay is assigned in onCreateView, so such clicks arrive
		// only after that method ran.
		if (id == tv_pay.getId()) {
			Logger.msg("确定支付");
			pay();
		}

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ctx is set here because onCreateView, which the fragment lifecycle calls after onCreate,
		// uses it for every view lookup.
		ctx = getActivity().getApplicationContext();
		mcActivity = getActivity();

		Intent intent = getActivity().getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		// Falls back to 1.0 when the host intent has no money extra; this value is shown, sent to
		// the server and put into every callback.
		charge_money = intent.getDoubleExtra("money", 1.0);
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "ttw_alipay_pay"), null);// 支付宝的布局
		tv_price_count = (TextView) contentView
				.findViewById(MResource.getIdByName(ctx, "id", "tv_price_count"));
		tv_pay = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_pay"));
		tv_desc = (TextView)contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_desc"));
		tv_gold_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_gold_count"));
		tv_count_number = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_count_number"));
		ll_acount_surplus = (RelativeLayout) contentView.findViewById(MResource.getIdByName(ctx, "id", "ll_acount_surplus"));
		// The balance row is hidden, so this screen shows only the price, the product name and the
		// account name.
		ll_acount_surplus.setVisibility(View.GONE);
		tv_price_count.setText(String.valueOf(charge_money));
		tv_gold_count.setText(productname);
		tv_count_number.setText(WancmsSDKAppService.a.username);
		tv_pay.setOnClickListener(this);
		return contentView;
	}


	/**
	 * Handles RQF_PAY messages whose obj is a result string; each branch reports to
	 * ChargeActivity.paymentListener, sets ChargeView.paid to match, and then finishes the host
	 * activity.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY:

				String payResult = (String) msg.obj;
				if (payResult != null) {
					// Expects at least two ';'-separated parts, each with its value between the
					// first '{' and the last '}'. For "resultStatus={9000};memo={ok}" this yields
					// code 9000 and message "ok".
					String result_info[] = payResult.split(";");
		
					int pay_result = Integer.parseInt(result_info[0].substring(result_info[0].indexOf("{") + 1,
							result_info[0].lastIndexOf("}")));// 获取支付结果码
					String pay_info = result_info[1].substring(result_info[1].indexOf("{") + 1,
							result_info[1].lastIndexOf("}"));//获取支付结果信息
					if(pay_result == 9000){//9000为支付成功
						ChargeView.paid =true;//支付成功后更改成功标志
						PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
						callbackInfo.money = charge_money;
						callbackInfo.msg = pay_info;
						ChargeActivity.paymentListener.paymentSuccess(callbackInfo);
					}else{
						ChargeView.paid =false;//支付失败后更改成功标志
						PaymentErrorMsg errorMsg = new PaymentErrorMsg();
						errorMsg.code = pay_result;
						errorMsg.msg = pay_info;
						errorMsg.money = charge_money;
						ChargeActivity.paymentListener.paymentError(errorMsg);
					}
					
				} else {
					ChargeView.paid =false;//支付失败后更改成功标志
					PaymentErrorMsg errorMsg = new PaymentErrorMsg();
					// A null result gets the fixed code 88888888 and a message saying the outcome
					// cannot be determined, so the listener still receives an error call.
					errorMsg.code = 88888888;
					errorMsg.msg = "无法判别充值是否成功！具体请查看后台数据";
					errorMsg.money = charge_money;
					ChargeActivity.paymentListener.paymentError(errorMsg);
				}
				// Runs after either report, so the charge screen closes on success and on failure
				// alike.
				mcActivity.finish();
				Logger.msg("result:" + payResult);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 获取商户订单号  
	 */
	final String getOutTradeNo() {
		Random num = new Random();
		// nextInt(9999) gives 0 to 9998; modulo 9000 maps that to 0 to 8999, and adding 1000 gives
		// a four-digit value from 1000 to 9999. For 9500: 9500 % 9000 = 500, plus 1000 = 1500, so
		// the order number is the millisecond timestamp followed by 1500.
		int nums = num.nextInt(9999) % (9999 - 1000 + 1) + 1000;
		return "" + System.currentTimeMillis() + nums;

	}
	public void pay() {
			/**
			 * 支付
			 */
			DialogUtil.showDialog(getActivity(), "正在努力的加载...");
			// The dialog shown above stays up until onPostExecute dismisses it, while the network
			// call runs off the main thread.
			new AsyncTask<Void, Void, ResultCode>() {
				@Override
				protected ResultCode doInBackground(Void... params) {
					// Stays null if the request throws; onPostExecute then dismisses the dialog
					// and shows a message.
					ResultCode resultCode = null;
					// A new order number is made on each pay() call and stored in orderid from the
					// background thread before it is sent.
					orderid = getOutTradeNo();
					try {
					// "wx" selects the payment type; the other arguments carry the amount, account
					// name, role, server, order number, product details, callback URL, attach
					// value and further values from WancmsSDKAppService.
					resultCode = GetDataImpl
								.getInstance(ctx)
								.YouYangAlipayserver("wx", 
										charge_money, 
										WancmsSDKAppService.a.username, 
										roleid, 
										serverid,
										WancmsSDKAppService.c, 
										orderid,
										WancmsSDKAppService.b.imeil,
										WancmsSDKAppService.d,
										WancmsSDKAppService.e,
										productname,
										productdesc,
										fcallbackurl,
										attach);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resultCode;
				}
	
				@Override
				protected void onPostExecute(ResultCode result) {
					super.onPostExecute(result);
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If the fragment was detached while the request ran, getActivity() can be
					// null, so nothing further is done.
					if (!isAdded()) {
						return;
					}
					// Only code 1 opens the web pay page, with result.data used as its URL; any
					// other result leaves the user on this screen with a message.
					if (result != null && result.code == 1) {
						Intent inte = new Intent(getActivity(),YYWebPayActivity.class);
						inte.putExtra("url", result.data);
						// Request code 600 is the code onActivityResult checks, so the host
						// activity finishes when the web page closes.
						startActivityForResult(inte, 600);
					} else {
						toastOrderFailure(result);
					}
	
				}
			}.execute();
		}
	

}
