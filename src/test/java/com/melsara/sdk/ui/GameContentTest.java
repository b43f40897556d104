/*
 * Checks the content screens hosted by ContainerActivity: the gift lists of ChildGiftFragment, the
 * activity news of MessageFragment and the user centre of UserCenterFragment, all fed by the test
 * server. show builds a host for a fragment class and tab index and keeps it in activity, and id,
 * row and text then resolve views of that host by resource name. row polls until the list holds
 * the expected number of rows and returns one, and claim presses a row's claim button and waits
 * for a new dialog. Some tests claim codes and then reload a list, so what the list shows depends
 * on claims made earlier in the same test.
 */
package com.melsara.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsara.sdk.ServerTestBase;
import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GameContentTest extends ServerTestBase {
    /**
     * Replaced by every show call, so id and row always look at the newest host.
     */
    private ContainerActivity activity;

    private ContainerActivity show(Class<?> fragment, int index) {
        // index picks the tab: for ChildGiftFragment, 0 is the list of gifts and 1 the codes
        // already claimed, as the tests use them.
        Intent intent = new Intent().putExtra("fragment", fragment.getName()).putExtra("index", index);
        return activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Waits for exactly count rows, so a list that loads more or fewer times out; getView is
     * called with no view to reuse, and the row it returns is used only to read text and press its
     * button.
     */
    private View row(int count, int i) throws Exception {
        final ListView lv = (ListView) activity.findViewById(id("listView"));
        waitFor(() -> lv.getAdapter().getCount() == count);
        return lv.getAdapter().getView(i, null, lv);
    }

    private String text(View v, String name) {
        return ((TextView) v.findViewById(id(name))).getText().toString();
    }

    /**
     * Remembers the previous dialog so the wait ends only when a different one appears, even when
     * an earlier step left a dialog open.
     */
    private Dialog claim(View row) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        row.findViewById(id("btn_copy")).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void giftsClaimCodeCopyItAndCountDrops() throws Exception {
        show(ChildGiftFragment.class, 0);
        View vip = row(2, 1);
        assertEquals("星辰传说", text(vip, "tv_game_name"));
        assertEquals("VIP礼包", text(vip, "tv_title"));
        assertEquals("礼包内容：钻石x100", text(vip, "tv_jianjie"));
        // tv_count holds styled text; each red span is collected to show that only the two
        // numbers, 1 and 5, are coloured.
        Spanned count = (Spanned) ((TextView) vip.findViewById(id("tv_count"))).getText();
        assertEquals("剩余1份  总共5份", count.toString());
        StringBuilder red = new StringBuilder();
        for (ForegroundColorSpan s : count.getSpans(0, count.length(), ForegroundColorSpan.class)) {
            assertEquals(Color.RED, s.getForegroundColor());
            red.append(count.subSequence(count.getSpanStart(s), count.getSpanEnd(s))).append(' ');
        }
        assertEquals("1 5 ", red.toString());

        Dialog dialog = claim(row(2, 0));
        String code = ((TextView) dialog.findViewById(id("tv_code"))).getText().toString();
        assertTrue(code.length() > 0);
        // The dialog's own copy button puts the code on the clipboard and toasts, checked right
        // after the click with no wait.
        dialog.findViewById(id("btn_copy")).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Reopening reloads from the server: the first gift reads 2 left of 10, and the
        // claimed-codes tab shows the code just claimed.
        show(ChildGiftFragment.class, 0);
        assertEquals("剩余2份  总共10份", text(row(2, 0), "tv_count"));
        show(ChildGiftFragment.class, 1);
        assertEquals("礼包码：" + code, text(row(1, 0), "tv_jianjie"));
    }

    @Test
    public void myCodesShowClaimedCodeInDialog() throws Exception {
        // Claims a code directly through GetDataImpl and reads it from the JSON reply, so the
        // claimed-codes tab has one row whose code is known.
        String code = new JSONObject(GetDataImpl.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .getDetailsCodeUrl("12", "1").data).getString("code");
        show(ChildGiftFragment.class, 1);
        View r = row(1, 0);
        assertEquals("VIP礼包", text(r, "tv_title"));
        assertEquals("礼包码：" + code, text(r, "tv_jianjie"));
        // Pressing the button on a claimed row shows the same stored code in the dialog.
        assertEquals(code, text(claim(r).getWindow().getDecorView(), "tv_code"));
    }

    @Test
    public void activityNewsRowsOpenTheirUrl() throws Exception {
        show(MessageFragment.class, 0);
        View r = row(2, 0);
        assertEquals("星辰传说开服庆典，登录送好礼", text(r, "tv_title"));
        assertEquals("活动id:101", text(r, "tv_id"));
        assertEquals(" 2024-05-01", text(r, "tv_time"));
        // A reply with code 1 passed straight to onPostExecute must leave the two loaded rows in
        // place.
        ResultCode bad = new ResultCode();
        bad.code = 1;
        bad.data = "{\"lists\":[{\"id\":\"9\"}]}";
        // The task is given the fragment found in the content container, and onPostExecute runs
        // directly on the test thread.
        new MessageFragment.ActivityListTask((MessageFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).onPostExecute(bad);
        assertEquals(2, ((ListView) activity.findViewById(id("listView"))).getAdapter().getCount());
        r.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // A row opens its page with ACTION_VIEW at the server's news path plus the activity id,
        // here news/101.
        assertEquals(server.url() + "news/101", open.getDataString());
    }

    @Test
    public void userCentreShowsRebateVipAndBoxLinks() throws Exception {
        show(UserCenterFragment.class, 0);
        TextView rebate = (TextView) activity.findViewById(id("tv_rebate"));
        // The rebate text is filled after a background load, so the test waits until it is
        // non-empty.
        waitFor(() -> rebate.getText().length() > 0);
        assertEquals("充值100返10%", rebate.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(id("rl_vip")).getVisibility());
        activity.findViewById(id("tv_box")).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The game-box link carries the channel from WancmsSDKAppService.e, set to channel1 in the
        // base class.
        assertTrue(open.getDataString().contains("channel=channel1"));
        activity.findViewById(id("tv_box_hint")).performClick();
        assertEquals("请安装爱趣游戏盒", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void claimRefusedWhenNoneLeftAndVipRowHiddenForNull() throws Exception {
        show(ChildGiftFragment.class, 0);
        // The VIP gift has one left, so this claim takes it and the next click is refused with the
        // none-left toast.
        claim(row(2, 1));
        row(2, 1).findViewById(id("btn_copy")).performClick();
        waitFor(() -> "礼包已领完".equals(ShadowToast.getTextOfLatestToast()));

        // With c set to 2 instead of the base class's 1, the user centre is expected to hide both
        // the VIP row and its tip.
        WancmsSDKAppService.c = "2";
        show(UserCenterFragment.class, 0);
        waitFor(() -> activity.findViewById(id("rl_vip")).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(id("tv_vip_tip")).getVisibility());
    }
}
