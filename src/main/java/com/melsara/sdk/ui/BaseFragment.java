/*
 * Shared base for the SDK fragments. Subclasses set ctx and contentView, and the payment fragments
 * pass cost_price into their orders.
 */
package com.melsara.sdk.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.sdk.domain.ResultCode;

public class BaseFragment extends Fragment {
    public Context ctx;
    public View contentView;
    public TextView tv_pay;
    public TextView tv_price_count;
    public TextView tv_count_number;
    public double cost_price;

    /** 下单失败的提示：没有返回时为服务端异常，否则为服务端的消息 */
    void toastOrderFailure(ResultCode result) {
        // ctx must already be set, because it is the context of the toast.
        Toast.makeText(ctx, result == null ? "服务端异常请稍后重试！" : result.msg, Toast.LENGTH_SHORT).show();
    }
}
