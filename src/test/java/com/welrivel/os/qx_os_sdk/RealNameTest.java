/*
 * Tests the real-name form in the account centre, reached either from its row or from a tips
 * dialog shown during payment. fill types a name and an ID number and commits; payAndConfirm makes
 * the test server ask for real-name verification on the pay call, taps the tips action and returns
 * the opened centre. result hands that centre's result back to the game activity so the game's
 * reaction can be checked.
 */
package com.welrivel.os.qx_os_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private static final String PAY = "{\"orderId\":\"cp-rn\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":1,\"serverId\":1,"
            + "\"serverName\":\"S1\",\"totalPrice\":100,\"productId\":\"gem_1\",\"productName\":\"Gems\",\"productDesc\":\"10 gems\",\"buyNum\":1}";

    private static void fill(AccountFlow f, String id) {
        f.game.type("welrivel_real_name_add_name", "Li Lei");
        f.game.type("welrivel_real_name_add_id_number", id);
        f.game.tap("welrivel_real_name_add_commit");
    }

    @Test
    public void fromTheAccountPage() {
        AccountFlow f = new AccountFlow().open();
        f.row(8);
        f.game.tap("welrivel_real_name_add_commit");
        assertEquals(f.text("ks_acc_real_name_empty"), f.toast());
        // The 17-character number is refused with the error toast; the 18-character one below is
        // accepted and sets realNameStatus to 1.
        fill(f, "11010119900101123");
        assertTrue(f.toast().startsWith(f.text("ks_acc_real_name_err")));
        fill(f, "110101199001011234");
        assertEquals(f.text("ks_acc_real_name_ok"), f.toast());
        assertEquals(1, f.account.realNameStatus);
        assertEquals(f.text("ks_acc_title"), f.shown("welrivel_title"));
    }

    /** Order code 1179: the tips dialog opens the centre on the real-name view; its result goes back to the game. */
    private static Activity payAndConfirm(AccountFlow f) {
        // The flag is reset in finally so it is off again even if login or pay throws; only the
        // pay call needs it.
        f.game.server.realNameForPay = true;
        try {
            f.login();
            f.game.game().WFPay(PAY);
            f.game.settle();
        } finally {
            f.game.server.realNameForPay = false;
        }
        f.game.tap("ks_base_tips_action");
        Activity centre = f.game.top();
        assertTrue(centre instanceof AccountActivity);
        assertEquals(f.text("ks_Authentication"), f.shown("welrivel_title"));
        return centre;
    }

    private static void result(AccountFlow f, Activity centre) {
        ShadowActivity s = shadowOf(centre);
        assertTrue(centre.isFinishing());
        // receiveResult hands the centre's result code and intent to the game activity as if the
        // centre had returned to it.
        shadowOf(f.game.game()).receiveResult(centre.getIntent(), s.getResultCode(), s.getResultIntent());
        f.game.settle();
    }

    @Test
    public void fromThePayDialogReturnsVerifiedToTheGame() {
        AccountFlow f = new AccountFlow();
        Activity centre = payAndConfirm(f);
        fill(f, "110101199001011234");
        assertEquals(Activity.RESULT_OK, shadowOf(centre).getResultCode());
        result(f, centre);
        assertEquals("实名认证成功", f.toast());
        assertEquals(1, f.account.realNameStatus);
        // After a success the game activity is back on top.
        assertSame(f.game.game(), f.game.top());
    }

    @Test
    public void leavingUnverifiedAsksAgain() {
        AccountFlow f = new AccountFlow();
        Activity centre = payAndConfirm(f);
        // Leaving by back without verifying finishes the centre with RESULT_CANCELED; the game
        // then shows its failure toast and the tips dialog again.
        centre.onBackPressed();
        centre.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(centre).getResultCode());
        result(f, centre);
        assertEquals("实名认证失败", f.toast());
        assertTrue(f.game.view("ks_base_tips_action").isShown());
    }
}
