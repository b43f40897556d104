/*
 * Fetches the current list for TrumpetActivity in the background and appends it to the activity's
 * shared mDatas list. The request carries the same four keys as the add request but no content and
 * goes out through GetDataImpl.gettrumpet. The result is applied on the UI thread only when its
 * datas code is "1".
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class GetTrumpetTask extends AsyncTask<Void, String, ResultCode> {
    final  TrumpetActivity activity;

     GetTrumpetTask(TrumpetActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("z", WancmsSDKAppService.a.username);
            jsonObject.put("c", WancmsSDKAppService.c);
            jsonObject.put("e", WancmsSDKAppService.e);
            jsonObject.put("f", WancmsSDKAppService.d);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResultCode resultCode = GetDataImpl.getInstance(activity).gettrumpet(jsonObject
                .toString());
        return resultCode;
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        Logger.msg("mDatas---------" + resultCode.datas.getCode());
        // A null code, or any code other than "1", leaves the list as it is and shows no message.
        if (resultCode.datas.getCode() != null) {
            if (resultCode.datas.getCode().equals("1")) {
                // Entries are appended without clearing, so the list holds only this response when
                // the task runs once on the empty list created in onCreate.
                activity.mDatas.addAll(resultCode.mdatas);
                activity.adapter.notifyDataSetChanged();
            }
        }


    }


}
