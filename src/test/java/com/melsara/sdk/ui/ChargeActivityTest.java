/*
 * Exercises ChargeActivity and the payment screens it starts, with each outcome captured as a
 * string in results through the static paymentListener. Each test opens the charge screen through
 * open with fixed order extras, picks a pay type by clicking its radio button, presses btn_go and
 * then follows the started intent by hand, building the next activity from it and feeding its
 * result back with receiveResult. The WeChat, Alipay and ShengPay paths are covered, as are the
 * records, help and rate views reached from the right-hand menu. Statics such as
 * ChargeView.rmbmoney, ChargeView.select_payType and BaseApplication.resp carry state between
 * screens, and listen resets the ShengPay status and the listener before each test.
 */
package com.melsara.sdk.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsara.sdk.ServerTestBase;
import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.melsara.sdk.util.BaseApplication;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.view.ChargeView;
import com.melsara.sdk.wxapi.WXPayEntryActivity;
import com.shengpay.express.smc.ShengPayActivity;
import com.shengpay.express.smc.ShengPayExpress;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChargeActivityTest extends ServerTestBase {
    /**
     * Filled in the order outcomes arrive: money and message for a success, money, code and
     * message for an error, for example "6.0 -1 支付失败".
     */
    private final List<String> results = new ArrayList<String>();

    @Before
    public void listen() {
        // transStatus is static, so it is reset to PROCESSING before each test; shengPay sets it
        // per call to choose what the ShengPay screen reports.
        ShengPayExpress.transStatus = "PROCESSING";
        ChargeActivity.paymentListener = new OnPaymentListener() {
            public void paymentSuccess(PaymentCallbackInfo info) {
                results.add(info.money + " " + info.msg);
            }

            public void paymentError(PaymentErrorMsg error) {
                results.add(error.money + " " + error.code + " " + error.msg);
            }
        };
    }

    /**
     * money is passed as a double, which is why results show 6.0; the other extras are the order
     * fields the pay screens pass on, as weChatPay checks with roleid.
     */
    private ChargeActivity open(double money) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class).putExtra("money", money)
                .putExtra("roleid", "r1").putExtra("serverid", "s1").putExtra("productname", "元宝")
                .putExtra("productdesc", "60元宝").putExtra("fcallbackurl", "http://game.example/cb").putExtra("attach", "a1");
        return Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
    }

    private static View find(Activity a, String name) {
        return a.findViewById(MResource.getIdByName(a, "id", name));
    }

    private static String text(Activity a, String name) {
        return ((TextView) find(a, name)).getText().toString();
    }

    /**
     * Clicks the named views in the given order, so click(a, "rb_alipay", "btn_go") selects the
     * pay type before submitting.
     */
    private static void click(Activity a, String... names) {
        for (String name : names) {
            find(a, name).performClick();
        }
    }

    /**
     * Opens the right-hand popup and picks a row by position: 0 shows the charge records, 1 the
     * help text and 2 the rate text, as the assertions below check.
     */
    private static void menu(Activity a, int item) {
        click(a, "btn_right");
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) content.findViewById(MResource.getIdByName(a, "id", "lv_menu"))).performItemClick(null, item, item);
    }

    @Test
    public void chargeViewAndMenuViews() throws Exception {
        // Places one ShengPay order of 6 through GetDataImpl before the screen opens, so the
        // records view has a row to show as unpaid.
        GetDataImpl.getInstance(RuntimeEnvironment.getApplication()).shengfutongServer("sft", 6, "player1", "r1", "s1",
                "1", "o1", "860000000000001", "app1", "channel1", "元宝", "60元宝", "", "");
        final ChargeActivity a = open(6);
        assertEquals("player1", text(a, "tv_username"));
        assertEquals("6", ChargeView.rmbmoney.getText().toString());
        // select_payType starts at 0, the choice btn_go sends to WeChat, and the radio buttons set
        // it to 1 for Alipay and 3 for ShengPay.
        assertEquals(0, ChargeView.select_payType);
        click(a, "rb_alipay");
        assertEquals(1, ChargeView.select_payType);
        click(a, "rb_shengpay");
        assertEquals(3, ChargeView.select_payType);

        menu(a, 0);
        assertEquals("充值记录", text(a, "tv_title"));
        waitFor(() -> ((ListView) find(a, "lv_records")).getAdapter() != null);
        String row = (String) ((ListView) find(a, "lv_records")).getAdapter().getItem(0);
        assertTrue(row, row.startsWith("6") && row.contains("盛付通") && row.contains("未支付"));
        // Back from the records view returns to the charge view, so btn_go can be found again.
        a.onBackPressed();
        assertNotNull(find(a, "btn_go"));

        menu(a, 1);
        assertTrue(text(a, "tv_text").contains("如有充值问题请联系游戏内客服"));
        click(a, "tw_paytype_ump");
        assertNotNull(find(a, "btn_go"));
        menu(a, 2);
        assertTrue(text(a, "tv_text").contains("1元=10元宝"));
        // Closing from the rate view with btn_close is expected to finish the whole activity.
        click(a, "tw_paytype_ump_note", "btn_close");
        assertTrue(a.isFinishing());
    }

    @Test
    public void weChatPay() throws Exception {
        ChargeActivity a = open(6);
        // Editing rmbmoney after opening changes the amount sent: 8 typed here arrives as the
        // money extra 8.0 on the WeChat request with code 300.
        ChargeView.rmbmoney.setText("8");
        click(a, "btn_go");
        IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(300, request.requestCode);
        assertEquals(WXPayEntryActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(8.0, request.intent.getDoubleExtra("money", 0), 0);
        assertEquals("r1", request.intent.getStringExtra("roleid"));

        // Fully set up without WeChat installed, the entry screen is expected to toast and finish;
        // the second instance is only constructed, not set up, so onResp can be called directly
        // and must store the response and finish.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, request.intent).setup().get();
        waitFor(() -> "请安装微信后再进行付款！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(wx.isFinishing());
        wx = Robolectric.buildActivity(WXPayEntryActivity.class, request.intent).get();
        PayResp resp = new PayResp();
        wx.onResp(resp);
        assertEquals(resp, BaseApplication.resp);
        assertTrue(wx.isFinishing());
    }

    @Test
    public void weChatResults() {
        // Each code goes into BaseApplication.resp before the result returns, and that, not the
        // result intent, decides the outcome: 0 is success, -1 and -2 get their own messages, and
        // 5, which has no message of its own, is reported as -3 with the plain failure text.
        int[] codes = {0, -1, -2, 5};
        for (int code : codes) {
            ChargeActivity a = open(6);
            click(a, "btn_go");
            BaseApplication.resp = new PayResp();
            BaseApplication.resp.errCode = code;
            // The result code is RESULT_CANCELED and the data null in every round, so only resp
            // tells the rounds apart.
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            assertTrue(a.isFinishing());
        }
        assertEquals(Arrays.asList("6.0 支付成功", "6.0 -1 支付失败,应用签名错误", "6.0 -2 支付失败,取消了支付",
                "6.0 -3 支付失败"), results);
    }

    @Test
    public void alipay() throws Exception {
        ChargeActivity a = open(6);
        click(a, "rb_alipay", "btn_go");
        // Alipay is not started for a result: ChargeActivity finishes at once and starts
        // ContainerActivity with AlipayFragment named in the fragment extra.
        assertTrue(a.isFinishing());
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(AlipayFragment.class.getName(), intent.getStringExtra("fragment"));
        assertEquals(6.0, intent.getDoubleExtra("money", 0), 0);
        ContainerActivity host = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        click(host, "tv_pay");
        // The outcome arrives from a background task, so the test waits; it is expected to be
        // error 6001 with the unpaid message, and the host then finishes.
        waitFor(() -> !results.isEmpty());
        assertEquals(Arrays.asList("6.0 6001 未支付"), results);
        assertTrue(host.isFinishing());

        a = open(6);
        // With an amount of 0 the Alipay fragment refuses and only shows the amount-error toast.
        ChargeView.rmbmoney.setText("0");
        click(a, "rb_alipay", "btn_go");
        host = Robolectric.buildActivity(ContainerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        click(host, "tv_pay");
        waitFor(() -> "金额错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 盛付通 + 充值：订单交给盛付通，返回 66537 交给 ChargeActivity */
    private void shengPay(String status) throws Exception {
        ShengPayExpress.transStatus = status;
        final ChargeActivity a = open(6);
        click(a, "rb_shengpay", "btn_go");
        // The order goes to the server first, so the test polls until the ShengPay screen has been
        // started.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(66537, request.requestCode);
        // Only created, the ShengPay screen is expected to have set its result from transStatus;
        // that code and intent are then handed back to ChargeActivity as if the screen had closed.
        Activity sp = Robolectric.buildActivity(ShengPayActivity.class, request.intent).create().get();
        shadowOf(a).receiveResult(request.intent, shadowOf(sp).getResultCode(), shadowOf(sp).getResultIntent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shengPayAsksPermissionsThenPays() throws Exception {
        ChargeActivity a = open(6);
        click(a, "rb_shengpay", "btn_go");
        // Without storage permissions the first attempt only asks for READ_EXTERNAL_STORAGE.
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request is also recorded as an activity started for a result; taking it
        // off here keeps it from being mistaken for the ShengPay start later.
        shadowOf(a).getNextStartedActivityForResult(); // the permission request
        // The sleep leaves time for any order request to run, and the records must still be empty,
        // so no order is placed before permission is granted.
        Thread.sleep(300);
        assertEquals("[]", GetDataImpl.getInstance(a).getChargeRecords().data);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        shengPay("PROCESSING");
        // PROCESSING is reported as error -2, a payment the user did not finish.
        assertEquals(Arrays.asList("6.0 -2 用户未完成支付"), results);
    }

    @Test
    public void shengPayResults() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // The two rounds append in order: SUCCESS maps to success and FAILED to error -1.
        shengPay("SUCCESS");
        shengPay("FAILED");
        assertEquals(Arrays.asList("6.0 支付成功", "6.0 -1 支付失败"), results);
    }
}
