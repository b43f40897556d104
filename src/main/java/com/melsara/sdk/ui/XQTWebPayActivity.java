/*
 * Builds a signed gateway address from the intent extras before the parent's onCreate reads it as
 * the "url" extra, and reports result 500 whenever the activity closes.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melsara.sdk.util.Md5Util;
import com.melsara.sdk.util.UConstants;

/**
 * 盛付通微信 H5 支付页：由 extras 组成网关地址并以 "MD5Key" 签名，关闭时返回 500
 */
public class XQTWebPayActivity extends YYWebPayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String[][] params = {{"customerid", intent.getStringExtra("customerid")},
				{"orderno", intent.getStringExtra("OrderNo")}, {"amount", intent.getStringExtra("OrderAmount")},
				{"productname", intent.getStringExtra("ProductName")}, {"noticeurl", intent.getStringExtra("noticeurl")},
				{"backurl", intent.getStringExtra("backurl")}};
		Uri.Builder url = Uri.parse(UConstants.URL + "pay/xqt").buildUpon();
		StringBuilder sign = new StringBuilder();
		// Each pair goes into the query, encoded, and also raw into the signed text, in this fixed
		// order. For example, customerid=c1&orderno=o1&…&backurl=b&key=K is the text that gets
		// hashed.
		for (String[] param : params) {
			url.appendQueryParameter(param[0], param[1]);
			sign.append(param[0]).append('=').append(param[1]).append('&');
		}
		sign.append("key=").append(intent.getStringExtra("MD5Key"));
		// Md5Util.md5 hashes the whole text, including the key, and only the hash is sent in the
		// address.
		url.appendQueryParameter("sign", Md5Util.md5(sign.toString()));
		intent.putExtra("url", url.build().toString());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void finish() {
		// Set inside finish, so every way of closing, back included, returns 500.
		setResult(500);
		super.finish();
	}
}
