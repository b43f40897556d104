/*
 * Writes the page address into the launching intent before the parent's onCreate reads it as the
 * "url" extra.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.os.Bundle;

import com.melsara.sdk.util.UConstants;

/**
 * 支付宝 H5 支付页：打开 "url"，没有时打开由 "OrderNo" 和 "type" 组成的收银台页面
 */
public class AlipayH5WebActivity extends YYWebPayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent.getStringExtra("url") == null) {
			// Used only when no "url" is given. For example, OrderNo=A1 and type=2 give URL +
			// "pay/cashier?OrderNo=A1&type=2", with the values not encoded.
			intent.putExtra("url", UConstants.URL + "pay/cashier?OrderNo=" + intent.getStringExtra("OrderNo")
					+ "&type=" + intent.getStringExtra("type"));
		}
		super.onCreate(savedInstanceState);
	}
}
