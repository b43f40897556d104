/*
 * Screen that lists the entries returned for the signed-in user and lets the user pick one, whose
 * login data is then handed on. onCreate builds the shared mDatas list, wires the views and
 * adapter to it, then starts GetTrumpetTask. The add button starts AddTrumpetTask, and both tasks
 * refill the same list and notify the adapter. Picking a row reports that row's login data to the
 * static listener, rewrites several fields of WancmsSDKAppService.a, and closes the screen.
 */
package com.melsara.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.LogincallBack;
import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.domain.TrumpetResult;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

public class TrumpetActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private Button btnAdd;
    private ListView lvTrumpet;
    private TextView tvUsername;
    TrumpetAdapter adapter;
    /**
     * Raw list of TrumpetResult.DataBean shared by the adapter and both tasks, so after initView
     * it must be changed in place, not reassigned.
     */
    List mDatas;
    /**
     * Being static, one listener is shared by every instance and stays set until setListener
     * replaces it; when it is null, no callback fires.
     */
    private static OnLoginListener listener;

    private void initView() {
        tvUsername = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_username"));
        tvUsername.setText(WancmsSDKAppService.a.username);
        btnAdd = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_add"));
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The content sent for the new entry is the username shown in tvUsername, which
                // initView copied from WancmsSDKAppService.a.
                addTrumpet(tvUsername.getText().toString());

            }
        });
        lvTrumpet = (ListView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_listview"));
        adapter = new TrumpetAdapter(this, this, mDatas);
        lvTrumpet.setAdapter(adapter);
        lvTrumpet.setOnItemClickListener(this);
    }


    public static void setListener(OnLoginListener listener) {
        TrumpetActivity.listener = listener;
    }

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, TrumpetActivity.class);
        context.startActivity(intent);
    }


    public void addTrumpet(String username) {
        AddTrumpetTask task = new AddTrumpetTask(this, username);
        task.execute();
    }

    public void getTrumpet() {
        GetTrumpetTask task = new GetTrumpetTask(this);
        task.execute();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getApplication(), "layout", "wancms_activity_trumpet"));
        // The list must exist before initView, because the adapter is constructed around this
        // reference, and before getTrumpet, whose result is appended into it.
        mDatas = new ArrayList<TrumpetResult.DataBean>();
        initView();
        getTrumpet();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogincallBack logincallBack = new LogincallBack();
        WancmsSDKAppService.l = true;
        Intent intent = new Intent(this,
                WancmsSDKAppService.class);
        intent.putExtra("login_success", "login_success");
        startService(intent);
        // Long.parseLong throws NumberFormatException if the row's login time is empty or not a
        // whole number. That stops the method before the listener is called or the account fields
        // below are updated.
        logincallBack.logintime = Long.parseLong(((TrumpetResult.DataBean) mDatas.get(position)).getLogin_time());
        logincallBack.sign = ((TrumpetResult.DataBean) mDatas.get(position)).getSign();
        logincallBack.username = ((TrumpetResult.DataBean) mDatas.get(position)).getUsername();
        if (listener != null) {
            listener.loginSuccess(logincallBack);
        }
        // Dropping the last three digits of the millisecond clock gives whole seconds: "12345678"
        // becomes "12345". This value is both signed and stored as a.timeStramp.
        String timeStramp = String.valueOf(System.currentTimeMillis());
        timeStramp = timeStramp.substring(0, timeStramp.length() - 3);
        // The signature covers the username held in a, not the selected row's username, which is
        // stored separately in trumpetusername below.
        String newSign = Md5Util.md5("username=" + WancmsSDKAppService.a.username + "&appkey=YOUR_APP_KEY&logintime=" + timeStramp);
        WancmsSDKAppService.a.sign = newSign;
        WancmsSDKAppService.a.timeStramp = timeStramp;
        WancmsSDKAppService.a.trumpetusername = ((TrumpetResult.DataBean) mDatas.get(position)).getUsername();
        WancmsSDKAppService.a.uid = ((TrumpetResult.DataBean) mDatas.get(position)).getUid();
        TrumpetActivity.this.finish();
    }
}
