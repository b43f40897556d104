/*
 * Clicking opens a real-name verification dialog that the user can't dismiss by touch or back; it
 * closes through cancel or a successful request. Confirming first checks that neither field is
 * empty, on the main thread. It then sends the account username, real name and ID number as JSON
 * on a background thread. On success it marks verification done on the activity's tlReal and
 * tvRealState views and closes the dialog. In both outcomes the server's data text is shown in a
 * toast.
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
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.view.IdentifyCallback;
import com.melsara.sdk.view.IdentifyDialog;

import org.json.JSONException;
import org.json.JSONObject;

class IdentifyClickListener implements View.OnClickListener{
    final ChangeInfoActivity activity;

    IdentifyClickListener(ChangeInfoActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View arg0) {
        final IdentifyDialog identifyDialog = new IdentifyDialog(
                activity.mContext, MResource.getIdByName(activity.mContext, "style", "dialog_style"));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's input fields receive the soft keyboard.
        identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        identifyDialog.setView(new EditText(activity.mContext));
        // setCancelable(false) blocks both the back key and outside touches.
        identifyDialog.setCancelable(false);
        identifyDialog.show();
        identifyDialog.setCallback(new IdentifyCallback() {

            @Override
            public void doCancel() {
                identifyDialog.dismiss();
            }

            @Override
            public void doBind(String realName, String idCard) {
                // Only exactly empty strings are rejected, so whitespace passes. The name is
                // checked first, so when both fields are empty only the name prompt appears and no
                // request is sent.
                if (realName.equals("")) {
                    Toast.makeText(activity.mContext, "请填写真实姓名", Toast.LENGTH_LONG).show();
                } else if (idCard.equals("")) {
                    Toast.makeText(activity.mContext, "请填写身份证号", Toast.LENGTH_LONG).show();
                } else {
                    AsyncTask<Void, Void, ResultCode> asyncTask = new AsyncTask<Void, Void, ResultCode>() {
                        @Override
                        protected ResultCode doInBackground(Void... arg0) {

                            // The request body is shaped like
                            // {"i":<username>,"r":<realName>,"id":<idCard>}. The catch only logs,
                            // and the request is still sent.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("i", WancmsSDKAppService.a.username);
                                json.put("r", realName);
                                json.put("id", idCard);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return GetDataImpl.getInstance(activity.mContext).identify(json.toString());
                        }


                        @Override
                        protected void onPostExecute(ResultCode result) {
                            super.onPostExecute(result);
                            // On code 1, tlReal is disabled so that control no longer takes
                            // clicks, and tvRealState is made visible.
                            if (result.code == 1) {
                                activity.tlReal.setEnabled(false);
                                activity.tvRealState.setVisibility(View.VISIBLE);
                                Toast.makeText(activity.mContext,result.data, Toast.LENGTH_SHORT).show();
                                identifyDialog.dismiss();
                            }else{
                                // On failure the dialog stays open with its fields, so the user
                                // can correct them and submit again.
                                Toast.makeText(activity.mContext,result.data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    asyncTask.execute();
                }
            }
        });
    }
}
