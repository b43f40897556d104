/*
 * Resolves layout and view ids by name at run time for the input dialogs. view returns null for an
 * id missing from the current layout, and text and click then throw NullPointerException. text
 * also requires the view to be a TextView, which includes EditText.
 */
package com.melsara.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

/** 输入对话框 BindPhoneDialog、NicknameDialog、IdentifyDialog 的共用部分：按名字设布局、取视图、读文字、设点击 */
abstract class InputDialog extends AlertDialog {
    InputDialog(Context context, int theme) {
        super(context, theme);
    }

    void layout(String name) {
        setContentView(MResource.getIdByName(getContext(), "layout", name));
    }

    View view(String id) {
        return findViewById(MResource.getIdByName(getContext(), "id", id));
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(String id, View.OnClickListener listener) {
        view(id).setOnClickListener(listener);
    }
}
