/*
 * Click handler that opens a fixed companion app package through Util when Util reports it
 * installed, and otherwise only shows a toast asking the user to install it.
 */
package com.melsara.sdk.ui;

import android.view.View;
import android.widget.Toast;

import com.melsara.sdk.util.Util;

/**
 * Description: 打开爱趣游戏盒，未安装时提示安装
 */

class InstallAiquHintClickListener implements View.OnClickListener {
     final  UserCenterFragment fragment;

    InstallAiquHintClickListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (Util.isAppInstalled(fragment.ctx,"com.box.aiqu")){
            Util.openOtherApp(fragment.ctx,"com.box.aiqu");
        }else {
            Toast.makeText(fragment.ctx, "请安装爱趣游戏盒", Toast.LENGTH_SHORT).show();
        }

    }
}
