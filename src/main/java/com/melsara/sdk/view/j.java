package com.melsara.sdk.view;

import android.app.Activity;
import android.view.View;

/** SKELETON: 充值说明 */
public class j {
    public j(Activity activity) {
    }

    public View a() {
        return null;
    }

    public void a(View.OnClickListener listener) {
    }
}
