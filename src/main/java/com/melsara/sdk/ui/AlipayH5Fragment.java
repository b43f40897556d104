package com.melsara.sdk.ui;

/**
 * 支付宝 H5 支付：服务器返回支付页地址，由 AlipayH5WebActivity 打开
 */
public class AlipayH5Fragment extends WeChatH5Fragment {

	@Override
	public void pay() {
		new AlipayH5PayTask(this).execute();
	}
}
