/*
 * Shows the shared panel, then fetches the current user's orders on a background thread and fills
 * the list with one line per order when the reply arrives. Any reply other than code 1 only shows
 * its message as a toast. If data is malformed, the list keeps the rows parsed before the error.
 * Each pay type is shown through a string resource named after it, falling back to the raw type.
 */
package com.melsara.sdk.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.MResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 充值记录：从服务器读取当前用户的订单，每行金额、支付方式和状态 */
public class ChargeRecordView extends ChargeMenuView {
    public ChargeRecordView(Activity activity) {
        super(activity, "充值记录", "charge_records_text", "tw_paytype_ump");
        // Started from the constructor, so the request goes out as soon as the view is built.
        // onPostExecute runs on the main thread, so it can set the adapter directly.
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                return GetDataImpl.getInstance(activity).getChargeRecords();
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                if (result.code != 1) {
                    Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                List<String> rows = new ArrayList<String>();
                try {
                    JSONArray orders = new JSONArray(result.data);
                    for (int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.getJSONObject(i);
                        // For example, an order {"amount":6,"paytype":"wx","status":"1"} becomes
                        // "6元  " plus the label from charge_paytype_wx, two spaces, and "1".
                        rows.add(order.optString("amount") + "元  " + payType(order.optString("paytype"))
                                + "  " + order.optString("status"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((ListView) find("lv_records")).setAdapter(new ArrayAdapter<String>(activity,
                        MResource.getIdByName(activity, "layout", "ttw_menu"),
                        MResource.getIdByName(activity, "id", "tv_menu"), rows));
            }
        }.execute();
    }

    private String payType(String type) {
        // For example, type wx looks up charge_paytype_wx. Id 0 means no such string exists, so
        // the raw type text is shown instead.
        int id = MResource.getIdByName(activity, "string", "charge_paytype_" + type);
        return id == 0 ? type : activity.getString(id);
    }
}
