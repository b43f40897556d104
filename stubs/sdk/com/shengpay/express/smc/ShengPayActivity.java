package com.shengpay.express.smc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Shengpay express SDK's pay screen (see ShengPayExpress): it answers the order
 * at once with result 1002 and a returnValue {"orderNo":..,"transStatus":..}.
 */
public class ShengPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject returnValue = new JSONObject();
        try {
            returnValue.put("orderNo", new JSONObject(getIntent().getStringExtra("order")).optString("orderno"));
            returnValue.put("transStatus", ShengPayExpress.transStatus);
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
        setResult(1002, new Intent().putExtra("returnValue", returnValue.toString()));
        finish();
    }
}
