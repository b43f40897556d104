/*
 * Hosts the charge screens as a stack of views, starting with a ChargeView built from the static
 * Chargerlistener. Every pushed view shares one click listener, which dispatches on view ids:
 * close, pay-type rows, the pay button and a menu button. The pay button reads ChargeView's static
 * pay type and amount to start a payment. The menu button opens a popup whose three entries push
 * the record, contact or note views. Payment results come back through onActivityResult, which
 * turns them into a success or error report on the static paymentListener and then finishes the
 * activity.
 */
package com.melsara.sdk.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsara.sdk.domain.OnChargerListener;
import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.melsara.sdk.util.BaseApplication;
import com.melsara.sdk.util.DimensionUtil;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.util.UConstants;
import com.melsara.sdk.view.ChargeMenuView;
import com.melsara.sdk.view.ChargeNoteView;
import com.melsara.sdk.view.ChargeRecordView;
import com.melsara.sdk.view.ChargeView;
import com.shengpay.express.smc.enums.TransStatus;

import java.util.ArrayList;
import java.util.List;

public class ChargeActivity extends BaseActivity {

	/**
	 * These static fields let other code reach the running activity and the caller's listeners.
	 * onActivityResult reads paymentListener directly, so it has to be assigned before a payment
	 * result returns.
	 */
	public static ChargeActivity instance = null;
	public static OnPaymentListener paymentListener ;
	public static OnChargerListener Chargerlistener ;

	/**
	 * The amount from the launching intent's "money" extra, defaulting to 1.0 when the extra is
	 * absent. It is copied into every success and error report.
	 */
	private Double charge_money ;

	// Storage Permissions
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Both storage permissions are requested together when pay type 3 finds either one missing.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		charge_money = this.getIntent().getDoubleExtra("money", 1);
		// ADJUST_RESIZE shrinks the window when the keyboard opens, so the charge view's input
		// fields stay visible.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The same onclick listener is attached to every view pushed in this class, so all screens
		// share one id-based dispatch.
		ChargeView v = new ChargeView(ChargeActivity.this,Chargerlistener);
		v.setOnClickListener(onclick);
		pushView2Stack(v.getView());
	}

	PopupWindow popupWindow;
	/**
	 * A raw list filled by the adapter's constructor. The item click reads it by position, so its
	 * order must match what the adapter shows.
	 */
	List menus = new ArrayList();
	private ChargeMenuSelectAdapter adapter;

	final void showPopupWindow(View anchor) {
		// The adapter is created only once; its constructor clears and refills menus, so the list
		// ends up with exactly three labels.
		if(null == adapter)
			adapter = new ChargeMenuSelectAdapter();
		int contentResId = MResource.getIdByName(this, "layout", "ttw_menu_list");
		View contentView = getLayoutInflater().inflate(contentResId, null);
		int listId = MResource.getIdByName(this, "id", "lv_menu");
		ListView listView = (ListView) contentView.findViewById(listId);

		// The popup width is 100 dp converted to pixels, and its height wraps the list content.
		int dipw = DimensionUtil.dip2px(ChargeActivity.this, 100);
		popupWindow = new PopupWindow(contentView,
				dipw, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// A non-null background lets outside touches and the back key dismiss the popup on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// offsetX = -width + 10dp moves the popup left so its right edge lands 10 dp past the
		// anchor's left edge. For example, at density 2 the width is 200 px and the offset is -200
		// + 20 = -180.
		int offsetX = -popupWindow.getWidth()+DimensionUtil.dip2px(ChargeActivity.this, 10) ;
		popupWindow.showAsDropDown(anchor, offsetX,0);

		listView.setCacheColorHint(0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView arg0, View arg1, int arg2,
							long arg3) {
				// arg2 indexes menus directly, and the chosen label decides which view is pushed.
				// A label matching none of the three pushes nothing, though the popup still
				// closes.
				String str = (String)menus.get(arg2);
				popupWindow.dismiss();
				if("充值记录".equals(str)){
					ChargeRecordView c = new ChargeRecordView(ChargeActivity.this);
					pushView2Stack(c.getView());
					c.setOnClickListener(onclick);
				}else if("联系客服".equals(str)){
					ChargeMenuView c = new ChargeMenuView(ChargeActivity.this);
					pushView2Stack(c.getView());
					c.setOnClickListener(onclick);
				}else if("充值说明".equals(str)){
					ChargeNoteView c = new ChargeNoteView(ChargeActivity.this);
					pushView2Stack(c.getView());
					c.setOnClickListener(onclick);
				}
			}
		});
	}
	private InputMethodManager im ;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branch needs request code 300, result code 0 and a stored BaseApplication.resp. Its
		// errCode maps -2 to code -2, -1 to code -1 and 0 to success; any other value maps to code
		// -3. The activity finishes afterwards in every case.
		if(requestCode==300&&resultCode==0&&BaseApplication.resp!=null){
			if(BaseApplication.resp.errCode==-2){
				PaymentErrorMsg mg = new PaymentErrorMsg();
				mg.code = -2 ;
				mg.money = charge_money ;
				mg.msg = "支付失败,取消了支付";
				paymentListener.paymentError(mg);
			}else if(BaseApplication.resp.errCode==-1){
				PaymentErrorMsg mg = new PaymentErrorMsg();
				mg.code = -1 ;
				mg.money = charge_money ;
				mg.msg = "支付失败,应用签名错误";
				paymentListener.paymentError(mg);
			}else if(BaseApplication.resp.errCode==0){
				PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
				callbackInfo.money = charge_money ;
				callbackInfo.msg = "支付成功";
				paymentListener.paymentSuccess(callbackInfo);
			}else{
				PaymentErrorMsg mg = new PaymentErrorMsg();
				mg.code = -3 ;
				mg.money = charge_money ;
				mg.msg = "支付失败";
				paymentListener.paymentError(mg);
			}
			ChargeActivity.this.finish();
		}

		// 盛付通支付返回
		if (requestCode == 66537 &&
				resultCode == 1002) {
			// This is a separate if, not an else. The two request codes differ, so at most one
			// block runs for a given result.
			String returnValue = data.getStringExtra("returnValue");
			if(UConstants.isdebug)
				Logger.msg("盛付通支付返回数据=" + returnValue);
			// The library's TransStatus classifies returnValue. Success reports paymentSuccess,
			// failure reports code -1, and anything else, such as an unfinished payment, reports
			// code -2.
			if(TransStatus.isSuccess(returnValue)) {
				PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
				callbackInfo.money = charge_money ;
				callbackInfo.msg = "支付成功";
				paymentListener.paymentSuccess(callbackInfo);
			}else if((TransStatus.isFailed(returnValue))) {
				PaymentErrorMsg mg = new PaymentErrorMsg();
				mg.code = -1 ;
				mg.money = charge_money ;
				mg.msg = "支付失败";
				paymentListener.paymentError(mg);
			}else{
				PaymentErrorMsg mg = new PaymentErrorMsg();
				mg.code = -2 ;
				mg.money = charge_money ;
				mg.msg = "用户未完成支付";
				paymentListener.paymentError(mg);
			}
			ChargeActivity.this.finish();
		}
	}



	private class ChargeMenuSelectAdapter extends BaseAdapter {

		/**
		 * One holder field is shared by all getView calls and is reassigned on each call before
		 * use.
		 */
		ViewHolder holder = null;

		public ChargeMenuSelectAdapter() {
			menus.clear();
			menus.add("充值记录");
			menus.add("联系客服");
			menus.add("充值说明");

		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int arg0) {
			return menus.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A recycled row already carries its ViewHolder in its tag, so inflation and
			// findViewById run only for new rows.
			if (arg1 == null) {
				int layoutId = ResId(UConstants._LAYOUT, "ttw_menu");
				arg1 = getLayoutInflater().inflate(layoutId, null);
				holder = new ViewHolder();
				int tvId = ResId(UConstants._ID, "tv_menu");
				holder.tv = (TextView) arg1.findViewById(tvId);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			String name = (String) menus.get(arg0);
			holder.tv.setText(name);
			return arg1;
		}
	}

	private static class ViewHolder {
		TextView tv;

	}


	/**
	 * Ids are resolved by name through ResId on each click, then compared with the clicked view's
	 * id in order. A view matching none of them does nothing.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			int btn_close = ResId(UConstants._ID,
					"btn_close");

			int tw_paytype_ump = ResId(UConstants._ID,
					"tw_paytype_ump");
			int tw_paytype_ump_note = ResId(UConstants._ID,
					"tw_paytype_ump_note");


			int btn_go = ResId(UConstants._ID,
					"btn_go");

			int btn_right = ResId(UConstants._ID,
					"btn_right");

			if(btn_close == arg0.getId()){
				finish();
			}else if(tw_paytype_ump == arg0.getId() || tw_paytype_ump_note == arg0.getId()){
				// Either pay-type row builds a fresh ChargeView with the same listeners and pushes
				// it through pushView2BackStack.
				ChargeView v = new ChargeView(ChargeActivity.this,Chargerlistener);
				v.setOnClickListener(onclick);
				pushView2BackStack(v.getView());
			}else if(btn_go == arg0.getId()){
				// The pay type comes from ChargeView's static select_payType and the amount from
				// its static rmbmoney. Values other than 0, 1 and 3 start nothing.
				if(ChargeView.select_payType==0){
					//微信
					ChargeView.goWXPay(ChargeActivity.this,ChargeView.rmbmoney);
				} else if(ChargeView.select_payType==1){
					//支付宝
					ChargeView.goAliPay(ChargeActivity.this,ChargeView.rmbmoney);
				} else if(ChargeView.select_payType==3){
					//盛付通
					if (Build.VERSION.SDK_INT >= 23) {
						// On API 23 and above, storage access must be granted at runtime. If
						// either permission is missing, both are requested and no payment starts
						// on this click; nothing in this class resumes the payment after the
						// grant, so the user taps again.
						int readPermission = ActivityCompat.checkSelfPermission(ChargeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
						int writePermission = ActivityCompat.checkSelfPermission(ChargeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
							// We don't have permission so prompt the user
							ActivityCompat.requestPermissions(ChargeActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
						} else {
							ChargeView.gotuoPay(ChargeActivity.this,ChargeView.rmbmoney);
						}
					} else {
						// Below API 23 permissions are granted at install time, so the payment
						// starts directly.
						ChargeView.gotuoPay(ChargeActivity.this,ChargeView.rmbmoney);
					}
				}
			}else if(btn_right==arg0.getId()){
				showPopupWindow(arg0);
			}
		}
	};

}
