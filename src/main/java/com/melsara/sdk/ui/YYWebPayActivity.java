/*
 * Shows a payment page in a WebView and hands payment links to the phone's client apps. onCreate
 * reads the URL and order extras from the intent, installs the WebViewClient and settings, and
 * loads the URL. The client opens weixin:, alipayqr: and alipays: links with an ACTION_VIEW intent
 * instead of loading them. The back key, the back and cancel views, onDestroy, a missing client
 * app and the handler each set result 600 and finish, which is what YYWeChatFragment checks to
 * close its own host activity.
 */
package com.melsara.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.melsara.sdk.util.DialogUtil;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.view.ChargeView;

import org.json.JSONObject;

/**
 * 网页支付界面，微信、支付宝链接交给客户端打开
 */
public class YYWebPayActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "WebPayActivity";
	private WebView wv;
	private TextView tv_back;
	private TextView tv_charge_title;
	private ImageView iv_cancel;
	private String url;
	private AlertDialog dialog;
	private JSONObject sfPayjson;
	private int index = 0;
	
	private boolean isPay = false; //是否支付

	private String roleid;
	private String orderid;
	/**
	 * Kept as the String extra "money"; the handler converts it with Double.valueOf for the
	 * callbacks.
	 */
	String charge_money;
	
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Dismisses any open loading dialog so it does not outlive this page, and reports 600 like
		// the other exits.
		if (DialogUtil.isShowing()) {
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setResult(600);
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == tv_back.getId()) {
			if (DialogUtil.isShowing()) {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			setResult(600);
			finish();
		}
		// Checked separately from tv_back; both views close the page with result 600, but only
		// tv_back also dismisses the dialog.
		if (id == iv_cancel.getId()) {
			setResult(600);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(MResource.getIdByName(getApplicationContext(), "layout", "wancms_sdk_float_web"));
			wv = (WebView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "wv_content"));
			tv_back = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "tv_back"));
			iv_cancel = (ImageView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "iv_cancel"));
			tv_charge_title = (TextView) findViewById(
					MResource.getIdByName(getApplicationContext(), "id", "tv_charge_title"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		tv_charge_title.setText("充值");
		// Only url is needed to show the page; money is used by the handler, while roleid and
		// orderid are just stored in fields.
		url = getIntent().getStringExtra("url");
		roleid = getIntent().getStringExtra("roleid");
		orderid = getIntent().getStringExtra("orderid");
		charge_money = getIntent().getStringExtra("money");
		// The client and settings are installed before loadUrl, so the first page already runs
		// with JavaScript and its links pass through shouldOverrideUrlLoading.
		setWebViewClient();
		setWebViewProperty();
		wv.loadUrl(url);
		tv_back.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DialogUtil.isShowing()) {
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setResult(600);
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing the back key closes the page with result 600; other keys keep their default.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyUp(keyCode, event);
		}
		if (DialogUtil.isShowing()) {
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setResult(600);
		finish();
		// Returns false after finishing, so the key-up is reported as not consumed.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	protected void setWebViewClient() {
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// The WebView cannot load these app schemes itself, so they go to whatever app
				// handles them; returning true stops the WebView from trying.
				if (url.startsWith("weixin:") /* 微信 */
						|| url.startsWith("alipayqr:") || url.startsWith("alipays:") /* 支付宝 */) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(YYWebPayActivity.this, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
						setResult(600);
						YYWebPayActivity.this.finish();
					}
					return true;
				}

				// Other URLs keep the default handling, which loads them in this WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void setWebViewProperty() {

		WebSettings wsrt = wv.getSettings();

		// The payment page may run scripts, open windows by itself and use DOM storage.
		wsrt.setJavaScriptEnabled(true);
		wsrt.setJavaScriptCanOpenWindowsAutomatically(true);
		wsrt.setDomStorageEnabled(true);

	}

	/**
	 * A what of 10000 is taken as success and any other value as failure; both report to
	 * ChargeActivity.paymentListener with the money extra, update ChargeView.paid, and then close
	 * the page with 600.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 支付成功
			if (msg.what == 10000) {
				ChargeView.paid =true;//支付成功后更改成功标志
				PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
				callbackInfo.money =Double.valueOf( charge_money);
				callbackInfo.msg = "支付成功";
				ChargeActivity.paymentListener.paymentSuccess(callbackInfo);
			} else {
				ChargeView.paid =false;//支付失败后更改成功标志
				PaymentErrorMsg errorMsg = new PaymentErrorMsg();
				errorMsg.code =-1;
				errorMsg.msg = "支付失败";
				errorMsg.money = Double.valueOf( charge_money);
				ChargeActivity.paymentListener.paymentError(errorMsg);
			}
			setResult(600);
			finish();
		}
	};
}
