/*
 * Clicking opens a nickname dialog. Confirming sends the current account's username and the new
 * name to the change-name request on a background thread, and reports the outcome in a toast. The
 * dialog closes as soon as the request starts, whatever the result, while cancel just closes it.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.view.NicknameCallback;
import com.melsara.sdk.view.NicknameDialog;

class ChangeNameClickListener implements View.OnClickListener{
    final ChangeInfoActivity activity;

    ChangeNameClickListener(ChangeInfoActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View arg0) {

        final NicknameDialog nameDialog = new NicknameDialog(this.activity.mContext, null, 2);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets text fields in the dialog take input-method focus,
        // so the soft keyboard can appear.
        nameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        nameDialog.setView(new EditText(this.activity.mContext));
        nameDialog.setCanceledOnTouchOutside(false);
        nameDialog.show();

        nameDialog.setCallback(new NicknameCallback() {

            @Override
            public void doCancel() {
                nameDialog.dismiss();
            }

            @Override
            public void doBind(final String name) {

                AsyncTask<Void, Void, ResultCode> asyncTask = new AsyncTask<Void, Void, ResultCode>() {
                    @Override
                    protected ResultCode doInBackground(Void... arg0) {

                        // WancmsSDKAppService.a.username is read on the background thread when the
                        // task runs, not at click time.
                        return GetDataImpl.getInstance(activity.mContext).getChangeNameUrl(WancmsSDKAppService.a.username, name);
                    }

                    @Override
                    protected void onPostExecute(ResultCode result) {
                        super.onPostExecute(result);
                        // Code 1 is the only success case; for any other code the server's msg is
                        // shown.
                        if (result.code == 1) {
                            Toast.makeText(activity.mContext, "修改成功", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(activity.mContext, result.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                asyncTask.execute();
                // The dialog is dismissed right after the task starts. A failure is therefore
                // reported only by toast, and the user has to reopen the dialog to retry.
                nameDialog.dismiss();
            }
        });
    }
}
