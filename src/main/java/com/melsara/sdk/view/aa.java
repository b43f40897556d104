package com.melsara.sdk.view;

import android.app.Activity;
import android.view.View;

/** SKELETON: 联系客服 */
public class aa {
    public aa(Activity activity) {
    }

    public View a() {
        return null;
    }

    public void a(View.OnClickListener listener) {
    }
}
