/*
 * Alipay app payment: pay shows a loading dialog and starts AlipayPayTask, which receives this
 * fragment.
 */
package com.melsara.sdk.ui;

import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.melsara.sdk.util.DialogUtil;

/**
 * 支付宝 APP 支付：服务器下单后由支付宝 PayTask 支付，结果按 YYWeChatFragment 的 handler 回调给游戏
 */
public class AlipayFragment extends YYWeChatFragment {
	double discount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 1 when the launching intent has no "discount" extra.
		discount = getActivity().getIntent().getDoubleExtra("discount", 1);
		cost_price = charge_money;
	}

	@Override
	public void pay() {
		DialogUtil.showDialog(getActivity(), "正在努力的加载...");
		new AlipayPayTask(this).execute();
	}

	void payTask(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks, so it runs on its own thread; the handler carries the result
				// string back as an RQF_PAY message.
				String result = new PayTask(mcActivity).pay(orderInfo, true);
				handler.sendMessage(handler.obtainMessage(RQF_PAY, result));
			}
		}).start();
	}
}
