/*
 * Clicking opens a phone-binding dialog and connects its callback to two background requests.
 * getCode sends the phone number for a verification code and, when the request succeeds, starts a
 * 60-second countdown on the button it was given. doBind sends nickname, code and password, and
 * closes the dialog when the request succeeds. A result code of 1 counts as success; any other
 * code shows the server's message in a toast, and the dialog stays open. The soft keyboard is
 * opened 200 ms after the dialog appears.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.CountDownTimerUtils;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.view.BindPhoneCallback;
import com.melsara.sdk.view.BindPhoneDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

class BindClickListener implements View.OnClickListener{

    /**
     * The owning activity; its mContext is used for the dialog, every toast and every GetDataImpl
     * call.
     */
    final ChangeInfoActivity activity;

    BindClickListener(ChangeInfoActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View arg0) {

        // A new dialog is built on each click, so each tap opens a separate instance with its own
        // callback.
        final BindPhoneDialog bindDialog = new BindPhoneDialog(
                this.activity.mContext,1);
        bindDialog.setView(new EditText(this.activity.mContext));
        // Touches outside the dialog are ignored, so it closes through doCancel or a successful
        // bind.
        bindDialog.setCanceledOnTouchOutside(false);
        bindDialog.show();
        // 延时 200 毫秒后弹出对话框的软键盘
        final Timer timer = new Timer();
        // The Timer runs this one-shot task on its own thread after 200 ms. Calling cancel inside
        // run makes this the last task, so the timer thread ends.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                bindDialog.showKeyboard();
            }
        }, 200);
        bindDialog.setCallback(new BindPhoneCallback() {

            @Override
            public void doCancel() {
                bindDialog.dismiss();
            }

            @Override
            public void doBind(final String nick, final String yzm,final String pwd) {

                // The network call runs in doInBackground, off the main thread. onPostExecute runs
                // back on the main thread, where the toast and dismiss calls are allowed.
                AsyncTask<Void, Void, ResultCode> asyncTask = new AsyncTask<Void, Void, ResultCode>() {
                    @Override
                    protected ResultCode doInBackground(Void... arg0) {

                        return GetDataImpl.getInstance(activity.mContext).getBindingUrl(nick,yzm,pwd);
                    }

                    @Override
                    protected void onPostExecute(ResultCode result) {
                        super.onPostExecute(result);
                        // Only code 1 closes the dialog. On any other code the entered values stay
                        // in place, so the user can correct them and retry.
                        if (result.code == 1) {
                            Toast.makeText(activity.mContext, "绑定成功成功", Toast.LENGTH_SHORT).show();
                            bindDialog.dismiss();
                        }else{
                            Toast.makeText(activity.mContext, result.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                asyncTask.execute();
            }

            @Override
            public void getCode(final String phone, final Button btn) {

                AsyncTask<Void, Void, ResultCode> asyncTask = new AsyncTask<Void, Void, ResultCode>() {

                    protected ResultCode doInBackground(Void... arg0) {

                        // The request body is a JSON string shaped like
                        // {"val":<phone>,"type":"1"}. The catch only logs, and the request is
                        // still sent with whatever fields were added.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("val", phone);
                            json.put("type", "1");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return GetDataImpl.getInstance(activity.mContext).getYzm(json.toString());
                    }

                    protected void onPostExecute(ResultCode result) {
                        super.onPostExecute(result);
                        if (result.code == 1) {
                            Toast.makeText(activity.mContext, "获取验证码成功", Toast.LENGTH_SHORT).show();
                            // The countdown gets 60000 ms in total with 1000 ms ticks, which is 60
                            // one-second steps. It starts only after a successful request, so a
                            // failed request leaves the button untouched by this code.
                            CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(activity.mContext, btn, 60000, 1000);
                            countDownTimerUtils.start();
                        }else{
                            Toast.makeText(activity.mContext, "验证码获取失败：" + result.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                asyncTask.execute();
            }
        });
    }

}
