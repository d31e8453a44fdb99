/*
 * Robolectric tests of WFPay after a login. With the server's cutPay rule on, the order opens an
 * H5 page in NafChaActivity, and its JS confirm or close button decides the pay result. With
 * cutPay off, channel pay runs and here ends as a user cancel. Refusals are covered too: a
 * real-name rule opening the account centre, a minor's amount limit, an invalid amount and a
 * visitor offered account binding. Three of these also assert that no server order was created.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.welrivel.os.qx_os_base_sdk.common.components.NafChaActivity;
import com.welrivel.os.qx_os_sdk.AccountActivity;
import com.welrivel.os.qx_os_sdk.bind_other_account.BindOtherAccountActivity;
import com.zentevan.unitypack.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import sdkserver.SdkServer;

/** Ordering, the order-code dialogs, H5 pay and channel pay, and the visitor's bind offer. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    /**
     * Builds the pay JSON by string concatenation, so cpOrder must not contain quotes. price goes
     * in unquoted as the totalPrice number.
     */
    private static void pay(GameHarness game, String cpOrder, int price) {
        game.game().WFPay("{\"orderId\":\"" + cpOrder + "\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":1,\"serverId\":1,"
                + "\"serverName\":\"S1\",\"totalPrice\":" + price + ",\"productId\":\"gem_1\",\"productName\":\"Gems\","
                + "\"productDesc\":\"10 gems\",\"buyNum\":1}");
        game.settle();
    }

    private static String userId(JSONObject login) throws Exception {
        return new JSONObject(login.getString("data")).getString("userId");
    }

    /**
     * Returns the first server order for the user in map iteration order, or null, so it is
     * meaningful only while a user has at most one order.
     */
    private static SdkServer.Order order(GameHarness game, String uid) {
        for (SdkServer.Order o : game.server.orders.values()) {
            if (o.userId.equals(uid)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Turns on cutPay and pays 100 so the order opens the H5 page. It then checks that the WebView
     * loaded the intent's url and that the page served there names the server's order id.
     */
    private static NafChaActivity h5Page(GameHarness game, String uid) throws Exception {
        game.server.cutPay = true;
        pay(game, "cp-" + uid, 100);
        NafChaActivity page = (NafChaActivity) game.top();
        String url = page.getIntent().getStringExtra("url");
        WebView web = page.findViewById(page.getResources().getIdentifier("daqian_webview", "id", page.getPackageName()));
        assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
        // Fetches the page through its own URL connection, separately from the WebView.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Order " + order(game, uid).id));
        }
        return page;
    }

    @Test
    public void cutPayPaysOnH5PageAndOrderCheckReportsSuccess() throws Exception {
        GameHarness game = Player.start();
        String uid = userId(Player.quickRegister(game));
        NafChaActivity page = h5Page(game, uid);

        // Marks the order paid on the server before the page's JS confirms, so the client's order
        // check finds it paid.
        game.server.pay(order(game, uid).id);
        // Finds the page's WebView so the next line can call the JavaScript interface registered
        // as webView, as the page script would.
        WebView web = page.findViewById(page.getResources().getIdentifier("daqian_webview", "id", page.getPackageName()));
        ((NafChaActivity.DaqianCutJS) Shadows.shadowOf(web).getJavascriptInterface("webView")).PayConfirm();
        game.settle();

        JSONObject r = Player.result(game, "payResult");
        assertEquals("success", r.getString("result"));
        assertEquals("cp-" + uid, new JSONObject(r.getString("data")).getString("orderId"));
        // A successful payment also finishes the H5 page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingUnpaidH5PageReportsFail() throws Exception {
        GameHarness game = Player.start();
        String uid = userId(Player.quickRegister(game));
        NafChaActivity page = h5Page(game, uid);

        // Closing without paying reports fail, still carrying the game's own order id.
        page.findViewById(page.getResources().getIdentifier("daqian_img_btn_close", "id", page.getPackageName())).performClick();
        game.settle();
        JSONObject r = Player.result(game, "payResult");
        assertEquals("fail", r.getString("result"));
        assertEquals("cp-" + uid, new JSONObject(r.getString("data")).getString("orderId"));
    }

    @Test
    public void withoutCutPayChannelPayRuns() throws Exception {
        GameHarness game = Player.start();
        String uid = userId(Player.quickRegister(game));
        pay(game, "cp-g", 100);

        // A server order exists, yet no H5 page opened because cutPay is off; channel pay then
        // ends with the cancel answer.
        assertNotNull(order(game, uid));
        assertFalse(game.top() instanceof NafChaActivity);
        JSONObject r = Player.result(game, "payResult");
        assertEquals("fail", r.getString("result"));
        // The data is compared as an exact string, so key order and the ext text must match
        // exactly.
        assertEquals("{\"orderId\":\"cp-g\",\"ext\":\"用户取消\"}", r.getString("data"));
    }

    @Test
    public void realNameRequiredOffersAccountCentre() throws Exception {
        GameHarness game = Player.start();
        String uid = userId(Player.quickRegister(game));
        // Set after login, so only the pay step meets the real-name rule.
        game.server.realNameForPay = true;
        pay(game, "cp-rn", 100);

        assertNull(order(game, uid));
        Dialog tips = Player.dialog(game, "ks_base_tips_action");
        assertEquals(Player.string(game, "ks_FillUserProfilePlease"), Player.text(game, tips, "ks_base_tips_title"));
        Player.tap(game, tips, "ks_base_tips_action");
        // The start is read from the game activity's shadow, so the account centre must be
        // launched from that activity for the request code and extras to be found.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(game.game()).getNextStartedActivityForResult();
        assertEquals(201, started.requestCode);
        Intent i = started.intent;
        assertEquals(AccountActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("page_index", 0));
        assertEquals(1, i.getIntExtra("open_view", 0));
        assertEquals("2", i.getStringExtra("extend"));
        assertTrue(game.top() instanceof AccountActivity);
    }

    @Test
    public void minorOverLimitGetsLimitNotice() throws Exception {
        GameHarness game = Player.start();
        SdkServer.Account kid = Player.minor(game);
        Player.login(game, kid.name, kid.password);
        // Paying 100 over the server's minor limit brings the limit notice instead of an order,
        // and no pay result reaches the game.
        pay(game, "cp-kid", game.server.minorPayLimit + 100);

        assertNull(order(game, kid.id));
        Dialog notice = Player.dialog(game, "ks_base_notice_content");
        // Only the end of the notice is checked: the server's limit sentence after a newline.
        assertTrue(Player.text(game, notice, "ks_base_notice_content").endsWith("\nA single payment may not exceed 50 for players under 18."));
        assertNull(game.last("payResult"));
    }

    @Test
    public void otherOrderRefusalShowsToast() throws Exception {
        GameHarness game = Player.start();
        Player.quickRegister(game);
        // A total price of 0 is refused by the server. The toast joins the get-order-fail text
        // with the server's message.
        pay(game, "cp-0", 0);

        assertEquals(Player.string(game, "ks_base_GetOrderFail") + "invalid amount", ShadowToast.getTextOfLatestToast());
        // This refusal shows only the toast, with neither the notice nor the tips dialog.
        assertNull(Player.dialog(game, "ks_base_notice_content"));
        assertNull(Player.dialog(game, "ks_base_tips_action"));
        assertNull(game.last("payResult"));
    }

    @Test
    public void visitorIsOfferedBinding() throws Exception {
        GameHarness game = Player.start();
        game.game().WFLogin();
        game.settle();
        // The tourist button logs in as a visitor, and the server account's visitor value of 1
        // confirms it.
        game.tap("welrivel_login_account_tourist");
        String uid = userId(Player.result(game, "loginResult"));
        assertEquals(1, game.server.accounts.get(uid).visitor);
        pay(game, "cp-v", 100);

        // A visitor's payment creates no order; the tips dialog's action leads to the binding
        // screen instead.
        assertNull(order(game, uid));
        Player.tap(game, Player.dialog(game, "ks_base_tips_action"), "ks_base_tips_action");
        assertTrue(game.top() instanceof BindOtherAccountActivity);
    }
}
