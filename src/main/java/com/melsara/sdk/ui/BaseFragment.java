package com.melsara.sdk.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

public class BaseFragment extends Fragment {
    public Context ctx;
    public View contentView;
    public TextView tv_pay;
    public TextView tv_price_count;
    public TextView tv_count_number;
    public double cost_price;
}
