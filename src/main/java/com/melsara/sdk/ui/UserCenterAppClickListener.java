/*
 * Click handler that opens a fixed companion app package through Util when it is installed.
 * Otherwise it opens a web page through ACTION_VIEW, with WancmsSDKAppService.e appended as the
 * channel query value.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.util.Util;

/**
 * Description: 打开爱趣游戏盒，未安装时打开下载页
 */

class UserCenterAppClickListener implements View.OnClickListener {
    final  UserCenterFragment fragment;

    UserCenterAppClickListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (Util.isAppInstalled(fragment.ctx,"com.box.aiqu")){
            Util.openOtherApp(fragment.ctx,"com.box.aiqu");
        }else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("http://m.gamebox.example/index.php?channel=" + WancmsSDKAppService.e);
            intent.setData(content_url);
            // Started from the fragment, so it needs the fragment attached to an activity; if no
            // app can view the URL, startActivity throws ActivityNotFoundException.
            fragment.startActivity(intent);
        }

    }
}
