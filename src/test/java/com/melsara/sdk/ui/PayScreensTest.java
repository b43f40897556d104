/*
 * Covers the pay fragments hosted in ContainerActivity and the web pay screens they start, against
 * the test server. hosted and host build a host with fixed order extras, by default money 30 and
 * discount 0.8; pay clicks tv_pay, waits for the activity started for a result and checks its
 * request code and class; returns feeds a result back and expects the host to finish; open builds
 * whatever screen an intent names. Orders are checked through the charge records GetDataImpl
 * returns, while installed client apps and the network are faked through the package and
 * connectivity manager shadows.
 */
package com.melsara.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melsara.sdk.ServerTestBase;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;

public class PayScreensTest extends ServerTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * type picks the channel for WPayAlipayAndWechatFragment, zfb or wx in these tests.
     */
    private ActivityController<ContainerActivity> hosted(String fragment, String type, double money, double discount) {
        Intent i = new Intent(app, ContainerActivity.class).putExtra("fragment", "com.melsara.sdk.ui." + fragment)
                .putExtra("money", money).putExtra("discount", discount).putExtra("roleid", "r1")
                .putExtra("serverid", "s1").putExtra("productname", "钻石").putExtra("productdesc", "60钻石")
                .putExtra("fcallbackurl", "http://game.example/cb").putExtra("attach", "a1").putExtra("type", type);
        return Robolectric.buildActivity(ContainerActivity.class, i).setup();
    }

    private ContainerActivity host(String fragment, String type, double money, double discount) {
        return hosted(fragment, type, money, discount).get();
    }

    private ContainerActivity host(String fragment) {
        // With the defaults, discounted fragments charge 30 × 0.8 = 24.0.
        return host(fragment, null, 30, 0.8);
    }

    private static View v(Activity a, String id) {
        // Searches only inside the activity's content view.
        return a.findViewById(android.R.id.content).findViewById(MResource.getIdByName(a, "id", id));
    }

    private static String text(Activity a, String id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    /**
     * Request codes are expected with 65536 added: a request of 600 must arrive as 66136, one of 9
     * as 65545.
     */
    private Intent pay(Activity a, int request, Class<?> screen) throws Exception {
        v(a, "tv_pay").performClick();
        ShadowActivity s = shadowOf(a);
        // The order is placed on a background task first, so the start is polled rather than read
        // at once.
        waitFor(() -> s.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
        assertEquals(65536 + request, r.requestCode);
        assertEquals(screen.getName(), r.intent.getComponent().getClassName());
        return r.intent;
    }

    /**
     * Checks the host is still open before the result and finished after it; the codes used here,
     * 600, 500 and RESULT_CANCELED, each end the flow.
     */
    private static void returns(Activity host, Intent started, int result) {
        assertFalse(host.isFinishing());
        shadowOf(host).receiveResult(started, result, null);
        assertTrue(host.isFinishing());
    }

    /**
     * Builds the screen named by the intent's component, so the caller need not know which web
     * activity a fragment chose.
     */
    private static Activity open(Intent started) throws Exception {
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
    }

    private static String loaded(Activity web) {
        return shadowOf((WebView) v(web, "wv_content")).getLastLoadedUrl();
    }

    /**
     * The \A delimiter makes Scanner return the whole response body as one token.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Registers a package so the installed-client checks pass; without it WPay and XQT stop with
     * an install toast.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Raw JSON text of the stored charge records, searched with contains and split by the tests.
     */
    private String records() {
        return GetDataImpl.getInstance(app).getChargeRecords().data;
    }

    /**
     * Both YouYang fragments show price, product and user name, open the web pay screen with a
     * server pay page URL, record the order under their own paytype, and finish on result 600.
     */
    private void youYang(String fragment, String paytype) throws Exception {
        ContainerActivity a = host(fragment);
        assertEquals("30.0", text(a, "tv_price_count"));
        assertEquals("钻石", text(a, "tv_gold_count"));
        assertEquals("player1", text(a, "tv_count_number"));
        Intent web = pay(a, 600, YYWebPayActivity.class);
        assertTrue(web.getStringExtra("url").contains("pay/page?orderid="));
        assertTrue(records().contains("\"paytype\":\"" + paytype + "\""));
        returns(a, web, 600);
    }

    @Test
    public void youYangAlipay() throws Exception {
        youYang("YYAlipayFragment", "zfb");
    }

    @Test
    public void youYangWeChat() throws Exception {
        youYang("YYWeChatFragment", "wx");
    }

    @Test
    public void weChatH5ChargesTheDiscountedAmount() throws Exception {
        // With discount 1 the discount row is hidden.
        assertEquals(View.GONE, v(host("WeChatH5Fragment", null, 30, 1), "ll_discount").getVisibility());
        Locale locale = Locale.getDefault();
        // Under a German locale the price must still read 24.0 with a dot, so the amount does not
        // follow the default locale's decimal separator.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("24.0", text(host("WeChatH5Fragment"), "tv_price_count"));
        } finally {
            Locale.setDefault(locale);
        }
        ContainerActivity a = host("WeChatH5Fragment");
        // The discount shows as 0.8 × 10 = 8.0 with the 折 suffix, and the discounted 24.0 is also
        // what the web screen receives as money.
        assertEquals("8.0折", text(a, "tv_discount_money"));
        assertEquals("24.0", text(a, "tv_price_count"));
        Intent web = pay(a, 600, YYWebPayActivity.class);
        assertTrue(web.getStringExtra("url").contains("pay/page?orderid=" + web.getStringExtra("orderid")));
        assertEquals(24.0, web.getDoubleExtra("money", 0), 0);
        returns(a, web, 600);
    }

    @Test
    public void wftOpensTheUrlFromMsg() throws Exception {
        ContainerActivity a = host("WFTWechatFragment");
        // WFT uses request 9 but the same web screen, and result 600 still finishes the host.
        Intent web = pay(a, 9, YYWebPayActivity.class);
        assertTrue(web.getStringExtra("url").contains("pay/page?orderid=" + web.getStringExtra("orderid")));
        returns(a, web, 600);
    }

    @Test
    public void wPayOpensTheCashier() throws Exception {
        // Alipay must look installed for the zfb channel; the cashier URL then ends with the order
        // number and type=ali.
        install("com.eg.android.AlipayGphone");
        Intent web = pay(host("WPayAlipayAndWechatFragment", "zfb", 30, 1), 100, AlipayH5WebActivity.class);
        String url = loaded(open(web));
        assertTrue(url.endsWith("pay/cashier?OrderNo=" + web.getStringExtra("OrderNo") + "&type=ali"));
        // The cashier page for a fresh order is expected to report it unpaid.
        assertTrue(page(url).contains("未支付"));
    }

    @Test
    public void alipayH5OpensThePageOrToastsTheRefusal() throws Exception {
        ContainerActivity a = host("AlipayH5Fragment");
        Intent web = pay(a, 400, AlipayH5WebActivity.class);
        assertEquals(web.getStringExtra("url"), loaded(open(web)));
        assertTrue(web.getStringExtra("url").contains("pay/page?orderid="));
        // A canceled result finishes this host too.
        returns(a, web, Activity.RESULT_CANCELED);

        v(host("AlipayH5Fragment", null, 0, 1), "tv_pay").performClick();
        waitFor(() -> "金额错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void xqtOpensTheSignedGatewayAndClosesWith500() throws Exception {
        // WeChat must look installed for XQT, which shows the role id in tv_count_number where the
        // other fragments show the user name.
        install("com.tencent.mm");
        ContainerActivity a = host("XQTWeChatH5Fragment");
        assertEquals("r1", text(a, "tv_count_number"));
        Intent started = pay(a, 400, XQTWebPayActivity.class);
        Activity web = open(started);
        assertTrue(loaded(web).contains("pay/xqt?customerid="));
        String page = page(loaded(web));
        assertTrue(page, page.contains("未支付"));
        // Leaving through tv_back sets result 500, which the host accepts as the end of the flow.
        v(web, "tv_back").performClick();
        assertEquals(500, shadowOf(web).getResultCode());
        returns(a, started, 500);
    }

    @Test
    public void miniProgramGetsTheTokenThenNeedsWeChat() throws Exception {
        // The mini-program fragment gets its token and stores a wx order, then stops with the
        // install-WeChat toast because no WeChat is registered.
        v(host("JZWxSmallProgramFragment"), "tv_pay").performClick();
        waitFor(() -> "请安装微信后再进行付款！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(records().contains("\"paytype\":\"wx\""));
    }

    @Test
    public void webPayPage() throws Exception {
        String url = server.url() + "pay/page?orderid=1";
        Intent i = new Intent(app, YYWebPayActivity.class).putExtra("url", url);
        YYWebPayActivity web = Robolectric.buildActivity(YYWebPayActivity.class, i).setup().get();
        WebView wv = (WebView) v(web, "wv_content");
        assertEquals(url, loaded(web));
        assertTrue(wv.getSettings().getJavaScriptEnabled());
        // With checkActivities on, starting an activity nothing can handle throws, so the weixin:
        // link cannot open and the screen must toast and finish instead.
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "weixin://wap/pay?prepayid=1"));
        assertEquals("请检查是否安装客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
        // Each way out, the back text, the cancel icon, the back button and the back key, must
        // finish with result 600, while a volume key must not finish.
        for (String way : new String[] {"tv_back", "iv_cancel", "back", "key"}) {
            web = Robolectric.buildActivity(YYWebPayActivity.class, i).setup().get();
            if (way.equals("back")) {
                web.onBackPressed();
            } else if (way.equals("key")) {
                web.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
                assertFalse(web.isFinishing());
                web.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                v(web, way).performClick();
            }
            assertTrue(way, web.isFinishing());
            assertEquals(way, 600, shadowOf(web).getResultCode());
        }
    }

    @Test
    public void orderAnsweredAfterTheScreenClosedStartsNothing() throws Exception {
        install("com.tencent.mm");
        install("com.eg.android.AlipayGphone");
        // Runs AsyncTasks inline, so each order request finishes during the click, and the host is
        // destroyed before the main looper delivers the result; that late result must start
        // nothing.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String f : new String[] {"YYAlipayFragment", "YYWeChatFragment", "WeChatH5Fragment", "WFTWechatFragment",
                "AlipayH5Fragment", "XQTWeChatH5Fragment", "WPayAlipayAndWechatFragment"}) {
            ActivityController<ContainerActivity> c = hosted(f, "zfb", 30, 1);
            v(c.get(), "tv_pay").performClick();
            c.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(f, shadowOf(c.get()).getNextStartedActivityForResult());
        }
        // Seven fragments each store one order, so splitting the records on orderid gives eight
        // pieces, and 8 - 1 = 7.
        assertEquals(7, records().split("orderid").length - 1);
    }

    @Test
    public void wpayAndXqtCheckNetworkAndClientApp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network both WPay and XQT show the net_error string, and those are the
        // only two toasts.
        shadowOf(cm).setActiveNetworkInfo(null);
        String netError = app.getString(MResource.getIdByName(app, "string", "net_error"));
        v(host("WPayAlipayAndWechatFragment", "zfb", 30, 1), "tv_pay").performClick();
        v(host("XQTWeChatH5Fragment"), "tv_pay").performClick();
        assertEquals(netError, ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());

        shadowOf(cm).setActiveNetworkInfo(online);
        v(host("WPayAlipayAndWechatFragment", "zfb", 30, 1), "tv_pay").performClick();
        assertEquals("请安装支付宝客户端", ShadowToast.getTextOfLatestToast());
        v(host("XQTWeChatH5Fragment"), "tv_pay").performClick();
        assertEquals("请安装微信后再进行付款！", ShadowToast.getTextOfLatestToast());
        // Neither refusal stores an order.
        assertEquals("[]", records());
        // With type wx and no app installed, WPay still opens the cashier, whose URL ends in
        // type=wx.
        Intent web = pay(host("WPayAlipayAndWechatFragment", "wx", 30, 1), 100, AlipayH5WebActivity.class);
        assertTrue(loaded(open(web)).endsWith("&type=wx"));
    }
}
