/*
 * Robolectric tests of the Google Play payment path as the game sees it: log in by fast
 * registration, send WFPay an order JSON, let GameHarness run the looper, and read the result
 * field of the last payResult message. Billing outcomes are chosen through the static
 * BillingClient.testPurchaseMode. Effects are checked in the server's order and request records,
 * in the game's messages and in everything printed to System.out, which setUp tees into a buffer.
 * The last two tests call GooglePayWay.onPurchasesUpdated directly, after a pay call has wired its
 * handler.
 */
package com.welrivel.os.qx_os_sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.welrivel.os.qx_os_sdk.SdkCenterManger;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.zentevan.unitypack.GameHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /**
     * Holds a copy of every byte printed after setUp; the writes and the reads in out() both lock
     * on it, so a read taken while another thread prints still gets a whole string.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private GameHarness game;
    private boolean loggedIn;

    @Before
    public void setUp() {
        // These fields are static, so login state from an earlier test in the same JVM would
        // otherwise carry over.
        WelrivelService.isLogin = false;
        WelrivelService.mSession = null;
        game = new GameHarness();
        // This is taken after new GameHarness() has swapped in its own line-recording stream, so
        // the tee passes each byte on to it and game messages are still recorded while this buffer
        // also sees them.
        final PrintStream sys = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                sys.write(b);
                synchronized (out) {
                    out.write(b);
                }
            }
        }, true));
        game.start();
        // Drops the requests made during start-up so notifies() counts only those from the test.
        game.server.requests.clear();
    }

    @After
    public void reset() {
        // The mode is static, so it is put back to UNPAID before the next test runs.
        BillingClient.testPurchaseMode = BillingClient.TestPurchaseMode.UNPAID;
        if (loggedIn) {
            game.game().WFLogout();
            game.settle();
        }
    }

    private String out() {
        synchronized (out) {
            return out.toString();
        }
    }

    private void login() {
        game.game().WFLogin();
        game.settle();
        game.tap("welrivel_login_account_fast_register");
        assertTrue(game.last("loginResult").contains("\"success\""));
        loggedIn = true;
    }

    private String pay(BillingClient.TestPurchaseMode mode, String product) throws Exception {
        BillingClient.testPurchaseMode = mode;
        // Cleared first so last("payResult") below can only be this payment's answer; a null means
        // no answer arrived within settle().
        game.messages.clear();
        game.game().WFPay("{\"orderId\":\"cp-" + product + "\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":1,\"serverId\":1,"
                + "\"serverName\":\"S1\",\"totalPrice\":100,\"productId\":\"" + product + "\",\"productName\":\"Gems\",\"buyNum\":1}");
        game.settle();
        String result = game.last("payResult");
        assertNotNull(result);
        return new JSONObject(result).getString("result");
    }

    /**
     * Linear search by productId; the AssertionError shows when the pay call never created an
     * order for that product.
     */
    private SdkServer.Order order(String product) {
        for (SdkServer.Order o : game.server.orders.values()) {
            if (product.equals(o.productId)) {
                return o;
            }
        }
        throw new AssertionError("no order for " + product);
    }

    private int notifies() {
        return Collections.frequency(game.server.requests, "pay/google_notify");
    }

    @Test
    public void googlePayUnpaidFailsPaidIsConsumedNotifiedAndReported() throws Exception {
        game.server.cutPay = false;
        login();
        assertEquals("fail", pay(BillingClient.TestPurchaseMode.UNPAID, "gem_unpaid"));
        assertEquals(0, notifies());
        assertFalse(order("gem_unpaid").paid);

        assertEquals("success", pay(BillingClient.TestPurchaseMode.PAID, "gem_paid"));
        assertTrue(out().contains("BillingClient consumeAsync stand-in-token-"));
        assertEquals(1, notifies());
        assertTrue(order("gem_paid").paid);
        assertTrue(out(), out().contains("AppsFlyerLib logEvent af_purchase") && out().contains("af_content_id=gem_paid"));
        // The expected 1.99 differs from the totalPrice of 100 that pay() sends.
        assertTrue(out(), out().contains("af_revenue=1.99"));
    }

    @Test
    public void failingBillingConnectionOrProductQueryReachesGameAsFail() throws Exception {
        game.server.cutPay = false;
        login();
        assertEquals("fail", pay(BillingClient.TestPurchaseMode.CONNECT_FAIL, "gem_connect"));
        // A failed connection ends the flow before any product query is printed, and a failed
        // query ends it before the billing flow launches.
        assertFalse(out().contains("querySkuDetails [gem_connect]"));
        assertEquals("fail", pay(BillingClient.TestPurchaseMode.QUERY_FAIL, "gem_query"));
        assertFalse(out().contains("launchBillingFlow gem_query"));
    }

    private static BillingResult ok() throws Exception {
        // The constructor is not public, so reflection builds an OK result with an empty debug
        // message.
        Constructor<BillingResult> c = BillingResult.class.getDeclaredConstructor(int.class, String.class);
        c.setAccessible(true);
        return c.newInstance(BillingClient.BillingResponseCode.OK, "");
    }

    private static List<Purchase> purchase(int state, String token, boolean acknowledged) throws Exception {
        // One purchase for gem_rule, the product way() uses, with the given token, state and
        // acknowledged flag and a signature of "sig".
        return Collections.singletonList(new Purchase(new JSONObject().put("productId", "gem_rule").put("purchaseToken", token)
                .put("purchaseState", state).put("acknowledged", acknowledged).toString(), "sig"));
    }

    /** A way whose pay listener is set (the unpaid flow has run); counts what reaches the game's handler. */
    private GooglePayWay way(final int[] successes) {
        GooglePayWay way = new GooglePayWay("o-rule", "gem_rule", "g", "sg", "ch");
        // Running the pay call through SdkCenterManger wires this handler to the way; the
        // one-element array lets the anonymous class count successes.
        SdkCenterManger.getInstance().pay(game.game(), way, new SdkCenterManger.PayHandler() {
            @Override
            public void onSuccess(Bundle bundle) {
                successes[0]++;
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onCancel() {
            }
        });
        game.settle();
        return way;
    }

    @Test
    public void onlyPurchasedPurchasesAreNotifiedAndOnlyUnacknowledgedOnesConsumed() throws Exception {
        int[] successes = {0};
        GooglePayWay way = way(successes);
        // State 2 is PENDING in the Play billing library, so there is no notify, no consume and no
        // success.
        way.onPurchasesUpdated(ok(), purchase(2, "pending-token", false));
        game.settle();
        assertEquals(0, notifies());
        assertFalse(out().contains("consumeAsync pending-token"));
        assertEquals(0, successes[0]);

        // Purchased but already acknowledged: notified and reported as success, but not consumed.
        way.onPurchasesUpdated(ok(), purchase(Purchase.PurchaseState.PURCHASED, "acked-token", true));
        game.settle();
        assertEquals(1, notifies());
        assertFalse(out().contains("consumeAsync acked-token"));
        assertEquals(1, successes[0]);
    }

    @Test
    public void notifyGoogleRetriesAtMostThreeTimesWhenTheServerRefuses() throws Exception {
        GooglePayWay way = way(new int[1]);
        // an empty purchase token makes the server answer code 1
        way.onPurchasesUpdated(ok(), purchase(Purchase.PurchaseState.PURCHASED, "", false));
        // Each settle() advances about 6 s of clock, so ten leave the retries time to run; 4
        // notifies is the first attempt plus three retries.
        for (int i = 0; i < 10; i++) {
            game.settle();
        }
        assertEquals(4, notifies());
    }
}
