/*
 * Runs one Alipay purchase end to end under Robolectric. It points the SDK at a local platform
 * server and fills the static session and the payment listener. It then opens the charge screen
 * with an order intent, picks Alipay and submits, hosts the activity the charge screen started,
 * and taps its pay button. Finally it pumps the main looper until a listener callback fills result
 * or the wait runs out.
 */
package com.melsara.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.DeviceMsg;
import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.melsara.sdk.domain.UserInfo;
import com.melsara.sdk.server.PlatformServer;
import com.melsara.sdk.ui.ChargeActivity;
import com.melsara.sdk.ui.ContainerActivity;
import com.melsara.sdk.util.UConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: a game pays 6 yuan with Alipay through the charge centre, under Robolectric,
 * against the platform server stand-in. Run with: mvn -q -B test -Dtest=PayExample
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {
    /**
     * Written by either listener callback and polled by the wait loop; null means no callback has
     * arrived yet.
     */
    private static String result;

    @Test
    public void payWithAlipay() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        // What the game does after its own sign-in and init
        UConstants.URL = server.url();
        // These statics are the session that order code reads directly, for example a.username and
        // b.imeil in the mini-program order.
        WancmsSDKAppService.a = new UserInfo();
        WancmsSDKAppService.a.username = "player1";
        WancmsSDKAppService.b = new DeviceMsg();
        WancmsSDKAppService.b.imeil = "860000000000001";
        WancmsSDKAppService.c = "1";
        WancmsSDKAppService.d = "app1";
        WancmsSDKAppService.e = "channel1";
        ChargeActivity.paymentListener = new OnPaymentListener() {
            public void paymentSuccess(PaymentCallbackInfo info) {
                result = "paymentSuccess: " + info.money + " " + info.msg;
            }

            public void paymentError(PaymentErrorMsg error) {
                result = "paymentError: code " + error.code + ", " + error.money + ", " + error.msg;
            }
        };

        Intent order = new Intent().putExtra("money", 6.0).putExtra("roleid", "role1").putExtra("serverid", "s1")
                .putExtra("productname", "60元宝").putExtra("productdesc", "60元宝")
                .putExtra("fcallbackurl", "http://127.0.0.1/callback").putExtra("attach", "a1");
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are read.
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, order).setup().get();
        System.out.println("charge view account: " + text(charge, "tv_username"));
        System.out.println("charge view amount:  " + text(charge, "et_money"));

        charge.findViewById(id(charge, "rb_alipay")).performClick();
        charge.findViewById(id(charge, "btn_go")).performClick();
        // This is the intent the charge screen started. Building ContainerActivity from it makes
        // that activity build the fragment named in the intent's "fragment" extra.
        Intent alipay = shadowOf(charge).getNextStartedActivity();
        ContainerActivity host = Robolectric.buildActivity(ContainerActivity.class, alipay).setup().get();
        host.findViewById(id(host, "tv_pay")).performClick();
        // Waits at most 200 × 50 ms = 10 s. Each pass runs the queued main-looper work, which is
        // where AsyncTask results and handler messages get delivered.
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("OnPaymentListener received " + result);
        server.stop();
    }

    private static int id(android.app.Activity activity, String name) {
        // Looks ids up by name, as the SDK itself does; a name that is not found yields 0.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static String text(android.app.Activity activity, String name) {
        return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
    }
}
