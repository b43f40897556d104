/*
 * Loads rebate and VIP details off the UI thread and writes them into UserCenterFragment's views.
 * doInBackground sends three values, two from WancmsSDKAppService fields and a fixed type of "0",
 * to GetDataImpl.getGameDeail. When the result's code is 1, onPostExecute parses the JSON string
 * in its data field; otherwise it toasts its msg.
 */
package com.melsara.sdk.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 游戏详情
 */


class GameDetailTask extends AsyncTask<Void, String, ResultCode> {

     final  UserCenterFragment fragment;

    GameDetailTask(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gid", WancmsSDKAppService.c);
            jsonObject.put("imei", WancmsSDKAppService.b.imeil);
            jsonObject.put("type", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultCode resultCode = GetDataImpl.getInstance(fragment.getActivity()).getGameDeail(jsonObject
                .toString());
        return resultCode;

    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        // This task reads the int code and raw data string of ResultCode, not the datas and mdatas
        // fields used by the trumpet tasks.
        if (resultCode.code == 1) {
            try {
                // A missing fanli or vippic key throws a JSONException, which is only logged, and
                // any views not yet updated stay unchanged.
                JSONObject data = new JSONObject(resultCode.data);
                fragment.tvRebate.setText(data.getString("fanli"));
                // org.json's getString turns a JSON null into the text "null", so this check hides
                // the VIP row and tip both for a null value and for that literal string.
                if (data.getString("vippic").equals("null")) {
                    fragment.rlVip.setVisibility(View.GONE);
                    fragment.tvVipTip.setVisibility(View.GONE);
                } else {
                    fragment.rlVip.setVisibility(View.VISIBLE);
                    fragment.tvVipTip.setVisibility(View.VISIBLE);
                    fragment.ivVip.setVisibility(View.VISIBLE);
                    // Otherwise the string is treated as an image URI, and Glide loads it into
                    // ivVip using the fragment's ctx.
                    Glide.with(fragment.ctx).load(Uri.parse(data.getString("vippic"))).into(fragment.ivVip);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(fragment.ctx, resultCode.msg, Toast.LENGTH_SHORT).show();
        }

    }

}
