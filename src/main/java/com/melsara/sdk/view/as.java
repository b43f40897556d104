package com.melsara.sdk.view;

import android.app.Activity;
import android.view.View;

/** SKELETON: 充值记录 */
public class as {
    public as(Activity activity) {
    }

    public View b() {
        return null;
    }

    public void a(View.OnClickListener listener) {
    }
}
