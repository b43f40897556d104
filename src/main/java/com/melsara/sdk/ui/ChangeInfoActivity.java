/*
 * Account settings screen: onCreate inflates the layout and attaches separate click listeners,
 * each given this activity, to the bind, rename and real-name rows.
 */
package com.melsara.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsara.sdk.util.UConstants;

/**
 * 账号设置：绑定手机、修改昵称、实名认证
 */
public class ChangeInfoActivity extends BaseActivity {
    Context mContext;
    View tlReal;
    TextView tvRealState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout and every id below are found by name through ResId, so a renamed resource is
        // not caught when compiling.
        setContentView(ResId(UConstants._LAYOUT, "wancms_activity_change_info"));
        findViewById(ResId(UConstants._ID, "tl_bind")).setOnClickListener(new BindClickListener(this));
        findViewById(ResId(UConstants._ID, "tl_name")).setOnClickListener(new ChangeNameClickListener(this));
        // The real-name row and its status text are kept in fields, unlike the bind and rename
        // rows.
        tlReal = findViewById(ResId(UConstants._ID, "tl_real"));
        tlReal.setOnClickListener(new IdentifyClickListener(this));
        tvRealState = (TextView) findViewById(ResId(UConstants._ID, "tv_real_state"));
    }
}
