/*
 * Builds a payment screen that reads the order from the host activity's intent, multiplies the
 * price by a discount and rounds it to cents, then shows the amount, product, username and
 * discount. Tapping the pay button runs pay(), which shows a loading dialog, makes an order number
 * and calls WxH5Pay off the main thread. On code 1 the returned data is opened as a URL in
 * YYWebPayActivity under request code 600. When 600 comes back as either the request code or the
 * result code, onActivityResult closes the host.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.DialogUtil;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

/**
 * Payment screen that charges the intent's "money" times "discount" through the WeChat H5 order
 * call, then opens YYWebPayActivity with the returned URL.
 */
public class WeChatH5Fragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout ll_acount_surplus;
	private TextView tv_desc;
	private TextView tv_gold_count;
	double charge_money;
	double discount = 1;
	String orderid;
	String productname;
	String roleid;
	String serverid;
	String productdesc;
	String attach;
	String fcallbackurl;
	private Activity mcActivity;
	private static final String TAG = "WeChatH5Fragment";
	private static final int RQF_PAY = 1000;
	private LinearLayout lldicount;
	private TextView tv_discount_money;
	/**
	 * Joins the current time in milliseconds with a four-digit random suffix. nextInt(9999) yields
	 * 0 to 9998, modulo 9000 maps that to 0 to 8999, and adding 1000 gives 1000 to 9999. For
	 * example, a time of 1234567890123 with a draw of 9500 becomes 1234567890123 followed by 1500.
	 */
	final String getOutTradeNo() {
		long time = System.currentTimeMillis();
		Random ran = new Random();
		int ran1 = ran.nextInt(9999) % (9999 - 1000 + 1) + 1000;
		return time + "" + ran1 + "";
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, requestCode + "" + "-------------" + resultCode);
		// 600 is the request code pay() uses for YYWebPayActivity. A match on either the request
		// code or the result code closes the host activity, and the fragment closes with it.
		if (requestCode==600||resultCode==600) {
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
		Intent intent = getActivity().getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		// Missing money or discount extras default to 1, so a bare intent charges 1.0. cost_price
		// keeps the undiscounted amount and is sent alongside the charged one.
		cost_price = intent.getDoubleExtra("money", 1);
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		discount = intent.getDoubleExtra("discount", 1);
		// For example, money 100 with discount 0.8 gives 80.0.
		charge_money=(cost_price)*discount;
		// No digit is required before the point, so 0.5 formats as ".50", which Double.valueOf
		// still reads as 0.5.
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		// Rounds to two decimals through text, e.g. 33.333 becomes "33.33" and then 33.33. The
		// symbols are fixed to a dot separator, so Double.valueOf reads it in every locale.
		charge_money=Double.valueOf(df.format(charge_money));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflates with no parent, so the layout root's own layout parameters are not applied.
		contentView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "ttw_alipay_pay"), null);
		tv_price_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_price_count"));
		tv_pay = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_pay"));
		tv_desc = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_desc"));
		tv_gold_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_gold_count"));
		tv_count_number = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_count_number"));
		ll_acount_surplus=(RelativeLayout) contentView.findViewById(MResource.getIdByName(ctx, "id", "ll_acount_surplus"));
		ll_acount_surplus.setVisibility(View.GONE);
		// Shows the rounded double through string concatenation, so 80.0 appears as "80.0".
		tv_price_count.setText(charge_money+"");
		tv_gold_count.setText(productname);
		tv_count_number.setText(WancmsSDKAppService.a.username);
		tv_pay.setOnClickListener(this);
		tv_discount_money=(TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_discount_money"));
		// This is an exact floating-point comparison. Only a discount that multiplies to exactly
		// 10, such as the default 1, hides the discount row; 0.8 keeps it visible.
		if (discount*10==10) {
			lldicount=(LinearLayout) contentView.findViewById(MResource.getIdByName(ctx, "id", "ll_discount"));
			lldicount.setVisibility(View.GONE);
		}
		// The label is set even when its row is hidden; a discount of 0.8 shows as "8.0折".
		tv_discount_money.setText(discount*10+"折");
		return contentView;
	}

	/**
	 * Each call starts its own task and its own order number.
	 */
	public void pay() {
		DialogUtil.showDialog(getActivity(), "正在努力的加载...");
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				// Written to the field on the background thread; onPostExecute reads it later to
				// pass it to the web page.
				orderid = getOutTradeNo();
				ResultCode resutlCode=null;
				try {
					// The charged amount goes as a double, while discount and the undiscounted
					// cost_price go as strings, e.g. "0.8" and "100.0".
					resutlCode=GetDataImpl
							.getInstance(ctx)
							.WxH5Pay("wx", charge_money, WancmsSDKAppService.a.username, roleid, serverid,
									WancmsSDKAppService.c, orderid, WancmsSDKAppService.b.imeil,
									WancmsSDKAppService.d, WancmsSDKAppService.e, productname,discount+"",productdesc,attach,cost_price+"");
				} catch (Exception es) {
					// Any exception leaves the result null, which onPostExecute handles as a
					// failure.
					es.printStackTrace();
				}
				return resutlCode;
			}

			@Override
			protected void onPostExecute(ResultCode resutlCode) {
				super.onPostExecute(resutlCode);
				try {
					DialogUtil.dismissDialog();
				} catch (Exception es) {
					es.printStackTrace();
				}
				// The dialog is dismissed before this check, so it closes even if the fragment was
				// detached while waiting. Returning here avoids starting an activity from a
				// fragment that has no host.
				if (!isAdded()) {
					return;
				}
				// A null result, caused by an exception in the request, or any code other than 1
				// dismisses the dialog and shows a message.
				if (resutlCode != null && resutlCode.code == 1) {
					Intent intent=new Intent(getActivity(), YYWebPayActivity.class);
					intent.putExtra("url", resutlCode.data);
					intent.putExtra("roleid",roleid);
					intent.putExtra("orderid", orderid);
					intent.putExtra("money", charge_money);
					// Started from the fragment, so the result reaches this fragment's
					// onActivityResult with request code 600.
					startActivityForResult(intent, 600);
				} else {
					toastOrderFailure(resutlCode);
				}
			}
		}.execute();
	}

}
