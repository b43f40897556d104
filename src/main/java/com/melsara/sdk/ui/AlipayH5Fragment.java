/*
 * Only the pay entry and result handling are overridden. The parent sees every result first, and
 * request code 400 also closes the host activity, whatever the result code is.
 */
package com.melsara.sdk.ui;

import android.content.Intent;

/**
 * 支付宝 H5 支付：服务器返回支付页地址，由 AlipayH5WebActivity 打开；该页面（请求 400）返回即关闭
 */
public class AlipayH5Fragment extends WeChatH5Fragment {

	@Override
	public void pay() {
		new AlipayH5PayTask(this).execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 400) {
			getActivity().finish();
		}
	}
}
