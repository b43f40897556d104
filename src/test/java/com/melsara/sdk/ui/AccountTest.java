/*
 * Drives the account screens against the test server as the signed-in user player1: the
 * sub-account list of TrumpetActivity and the bind-phone, nickname and real-name dialogs opened
 * from rows of ChangeInfoActivity. The helpers build on each other: open creates a fresh
 * ChangeInfoActivity, clicks a row and returns the newest dialog, v and type look up and fill
 * views in that dialog by resource name, and toast blocks until the expected toast text appears.
 * Results are checked through toasts, dialog visibility and the static fields of
 * WancmsSDKAppService.
 */
package com.melsara.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melsara.sdk.ServerTestBase;
import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.LogincallBack;
import com.melsara.sdk.view.BindPhoneDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTestBase {
    /**
     * Set by each open call and used by v to resolve ids, so v and type work against the activity
     * from the most recent open.
     */
    private ChangeInfoActivity info;

    /**
     * Builds and sets up a new activity on every call, so the returned dialog is whichever one
     * ShadowDialog recorded last after the row click; a row that opens nothing would hand back an
     * older dialog.
     */
    private Dialog open(String row) {
        info = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        info.findViewById(info.ResId("id", row)).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private View v(Dialog d, String id) {
        return d.findViewById(info.ResId("id", id));
    }

    private void type(Dialog d, String id, String text) {
        ((TextView) v(d, id)).setText(text);
    }

    /**
     * Polls through waitFor, so it passes as soon as the latest toast equals text and fails once
     * waitFor runs out of retries; an identical earlier toast would already satisfy it.
     */
    private void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** BindPhoneDialog 的 showKeyboard() 在 200 毫秒后由计时线程调用：等它弹出键盘 */
    private Dialog openBind() throws Exception {
        Dialog d = open("tl_bind");
        assertTrue(d instanceof BindPhoneDialog);
        // Waiting until the soft keyboard shows means the test types only after the delayed
        // keyboard call has run.
        InputMethodManager imm = (InputMethodManager) info.getSystemService(Context.INPUT_METHOD_SERVICE);
        waitFor(() -> shadowOf(imm).isSoftInputVisible());
        return d;
    }

    @Test
    public void subAccountsListAddAndLogIn() throws Exception {
        LogincallBack[] got = new LogincallBack[1];
        // The callback is kept in a one-element array because the lambda cannot assign a local
        // variable.
        TrumpetActivity.setListener(cb -> got[0] = cb);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is opened the way a game would, through startSelf on a plain Activity, and
        // the started intent is then used to build it so it gets the same extras.
        TrumpetActivity.startSelf(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        TrumpetActivity a = Robolectric.buildActivity(TrumpetActivity.class, intent).setup().get();
        assertEquals("player1", ((TextView) a.findViewById(a.ResId("id", "trumpet_username"))).getText().toString());
        ListView lv = (ListView) a.findViewById(a.ResId("id", "trumpet_listview"));
        // The sub-account list loads in the background, so the row count is polled until the
        // single sub-account player1_xh1 is shown.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        TextView row = (TextView) lv.getAdapter().getView(0, null, lv);
        assertEquals("player1_xh1", row.getText().toString());

        a.findViewById(a.ResId("id", "trumpet_add")).performClick();
        toast("添加成功");
        // The count is read right after the toast without another wait, so the list must already
        // hold the new row when the toast shows.
        assertEquals(2, lv.getAdapter().getCount());

        // The sign is taken from the first loaded row before the click, so the callback can be
        // compared with what the server sent for that sub-account.
        String sign = ((com.melsara.sdk.domain.TrumpetResult.DataBean) a.mDatas.get(0)).getSign();
        // Choosing a row is expected to pass that sub-account's name, sign and login time to the
        // listener, copy it into the signed-in UserInfo, start WancmsSDKAppService and finish the
        // screen.
        lv.performItemClick(row, 0, 0);
        assertEquals("player1_xh1", got[0].username);
        assertEquals(sign, got[0].sign);
        assertEquals(1700000000L, got[0].logintime);
        assertEquals("player1_xh1", WancmsSDKAppService.a.trumpetusername);
        assertEquals("101", WancmsSDKAppService.a.uid);
        assertNotNull(WancmsSDKAppService.a.sign);
        assertNotNull(WancmsSDKAppService.a.timeStramp);
        assertEquals(WancmsSDKAppService.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void bindPhoneWithSmsCode() throws Exception {
        Dialog d = openBind();
        type(d, "et_phone", "13800000000");
        Button getCode = (Button) v(d, "btn_get_code");
        getCode.performClick();
        toast("获取验证码成功");
        // Waiting for the button to become disabled confirms the code request took effect before
        // the issued code is read from the server.
        waitFor(() -> !getCode.isEnabled());
        // server.smsCode returns the code the server issued for this phone, so the bind request
        // carries a matching code.
        type(d, "et_code", server.smsCode("13800000000"));
        type(d, "et_password", "123456");
        v(d, "btn_bind").performClick();
        toast("绑定成功成功");
        assertFalse(d.isShowing());
    }

    @Test
    public void changeNickname() throws Exception {
        Dialog d = open("tl_name");
        type(d, "et_nickname", "星辰玩家");
        v(d, "btn_ok").performClick();
        toast("修改成功");
    }

    @Test
    public void realNameWithValidIdCard() throws Exception {
        Dialog d = open("tl_real");
        type(d, "et_real_name", "张三");
        type(d, "et_id_card", "11010519491231002X");
        v(d, "btn_ok").performClick();
        toast("实名认证成功");
        // A valid ID card is expected to disable the real-name row and show the state label.
        assertFalse(info.tlReal.isEnabled());
        assertEquals(View.VISIBLE, info.tvRealState.getVisibility());
    }

    /**
     * Refusal paths: a wrong SMS code keeps the bind dialog open, and an empty nickname, an empty
     * name, an empty ID card and an invalid ID card each give their own toast, checked in the
     * order the form checks its fields.
     */
    @Test
    public void emptyFieldsAndRefusals() throws Exception {
        Dialog d = openBind();
        type(d, "et_phone", "13800000000");
        type(d, "et_code", "000000");
        type(d, "et_password", "123456");
        v(d, "btn_bind").performClick();
        toast("验证码错误");
        assertTrue(d.isShowing());

        d = open("tl_name");
        v(d, "btn_ok").performClick();
        toast("昵称不能为空");

        d = open("tl_real");
        v(d, "btn_ok").performClick();
        toast("请填写真实姓名");
        type(d, "et_real_name", "张三");
        v(d, "btn_ok").performClick();
        toast("请填写身份证号");
        // This number differs from the accepted one only in its last character, and the test
        // expects it to be refused with the real-name row still enabled.
        type(d, "et_id_card", "110105194912310021");
        v(d, "btn_ok").performClick();
        toast("身份证号码不正确");
        assertTrue(info.tlReal.isEnabled());
    }
}
