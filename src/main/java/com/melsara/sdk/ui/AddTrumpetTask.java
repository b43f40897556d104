/*
 * Adds an entry on a background thread, then refreshes TrumpetActivity's list with what the server
 * returns. doInBackground builds a JSON request from static WancmsSDKAppService fields plus the
 * content given at construction and sends it through GetDataImpl.addtrumpet. On the UI thread,
 * onPostExecute reads the result's datas code and either replaces the activity's shared mDatas
 * list or toasts the server message.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

class AddTrumpetTask extends AsyncTask<Void, String, ResultCode> {

     final String content;
     final TrumpetActivity activity;

     AddTrumpetTask(TrumpetActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("z", WancmsSDKAppService.a.username);
            jsonObject.put("c", WancmsSDKAppService.c);
            jsonObject.put("e", WancmsSDKAppService.e);
            jsonObject.put("f", WancmsSDKAppService.d);
            jsonObject.put("x", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultCode resultCode = GetDataImpl.getInstance(activity).addtrumpet(jsonObject
                .toString());
        return resultCode;

    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        // A null code shows nothing at all, and any code other than "1" toasts the server's
        // message instead.
        if (resultCode.datas.getCode() != null) {
            if (resultCode.datas.getCode().equals("1")) {
                Toast.makeText(activity.getApplication(), "添加成功", Toast.LENGTH_SHORT).show();
                // Clearing and refilling the same list object, rather than assigning a new one,
                // keeps the adapter built around this list in step before notifyDataSetChanged.
                activity.mDatas.clear();
                activity.mDatas.addAll(resultCode.mdatas);
                activity.adapter.notifyDataSetChanged();

            } else {
                Toast.makeText(activity.getApplication(), resultCode.datas.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
