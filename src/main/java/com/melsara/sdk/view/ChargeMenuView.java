/*
 * Inflates one shared panel layout and fills its title and body text; subclasses supply a
 * different title, string resource name and return-button id. The close button and the return
 * button share the single listener given to setOnClickListener, so that listener tells them apart
 * by view. find resolves ids by name at run time and gives null for a name the layout lacks.
 */
package com.melsara.sdk.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

/** 联系客服；也是充值说明 ChargeNoteView 和充值记录 ChargeRecordView 共用的界面（标题、文字、关闭和回到充值的按钮） */
public class ChargeMenuView {
    final Activity activity;
    final View view;
    private final String back;

    public ChargeMenuView(Activity activity) {
        this(activity, "联系客服", "charge_service_text", "tw_paytype_ump");
    }

    /** text 为 values 中文字的名称，back 为回到充值界面的按钮 */
    protected ChargeMenuView(Activity activity, String title, String text, String back) {
        this.activity = activity;
        this.back = back;
        view = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "ttw_charge_menu"), null);
        ((TextView) find("tv_title")).setText(title);
        ((TextView) find("tv_text")).setText(MResource.getIdByName(activity, "string", text));
        // Only the return button chosen by the subclass is made visible.
        find(back).setVisibility(View.VISIBLE);
    }

    View find(String name) {
        return view.findViewById(MResource.getIdByName(activity, "id", name));
    }

    public View getView() {
        return view;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        find("btn_close").setOnClickListener(listener);
        find(back).setOnClickListener(listener);
    }
}
