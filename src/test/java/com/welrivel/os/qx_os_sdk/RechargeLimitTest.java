/*
 * Tests the recharge limit view, row 7 of the account centre; openLimit logs in, sets the server's
 * chargeLimit and opens that view. The checks cover how the stored limit is shown (0 shows as not
 * set), picking a list entry or a custom amount, what is posted to account/charge_limit (no limit
 * is sent as -1), and what leaving the view sends depending on the switch.
 */
package com.welrivel.os.qx_os_sdk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeLimitTest {

    private static AccountFlow openLimit(int limit) {
        AccountFlow f = new AccountFlow().login();
        f.account.chargeLimit = limit;
        f.centre();
        f.row(7);
        return f;
    }

    /** Opens the list and picks the entry with this text. */
    private static void choose(AccountFlow f, String entry) {
        // Tapping the money row shows the list; the matching entry is clicked by its position and
        // the looper settled so the pick updates the shown text.
        f.game.tap("welrivel_rl_money");
        ListView list = (ListView) f.game.view("listview");
        for (int i = 0; i < list.getCount(); i++) {
            if (entry.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                f.game.settle();
                return;
            }
        }
        // A missing entry fails the test at once instead of tapping nothing.
        throw new AssertionError(entry + " not listed");
    }

    @Test
    public void readsTheLimitAndSavesAPickedAmount() {
        AccountFlow f = openLimit(200);
        assertEquals(f.text("ks_Limited") + 200, f.shown("welrivel_sp_money"));
        f.game.tap("welrivel_rl_money");
        ListView list = (ListView) f.game.view("listview");
        assertEquals(f.text("ks_Limited") + 200, list.getItemAtPosition(0));
        // Position 3 is the 500 entry, as the shown text afterwards checks; position 0 repeats the
        // current limit, 200.
        list.performItemClick(null, 3, 3);
        f.game.settle();
        assertEquals(f.text("ks_Limited") + 500, f.shown("welrivel_sp_money"));
        f.game.tap("welrivel_btn_post");
        assertEquals(500, f.account.chargeLimit);
        f.game.tap("welrivel_hint_confirm");
        assertEquals(f.text("ks_acc_title"), f.shown("welrivel_title"));
    }

    @Test
    public void noLimitIsSentAsMinusOne() {
        AccountFlow f = openLimit(0);
        assertEquals(f.text("ks_HaveNotSet"), f.shown("welrivel_sp_money"));
        choose(f, f.text("ks_NoLimit"));
        assertEquals(f.text("ks_Limited") + f.text("ks_NoLimit"), f.shown("welrivel_sp_money"));
        f.game.tap("welrivel_btn_post");
        assertEquals(-1, f.account.chargeLimit);
    }

    @Test
    public void customAmountMustParseAsAnInt() {
        AccountFlow f = openLimit(0);
        // Comparing request counts before and after proves the refused posts below never reach the
        // server.
        long before = f.requests("account/charge_limit");
        f.game.tap("welrivel_btn_post");
        assertEquals(f.text("ks_LimitSelect"), f.toast());
        choose(f, f.text("ks_Customise"));
        f.game.tap("welrivel_limit_action");
        assertEquals(f.text("ks_SetLimit"), f.toast());
        // 99999999999 is beyond the int range, so although it is shown it cannot be posted: the
        // select-limit toast comes back and no request is sent.
        f.game.type("welrivel_limit_input", "99999999999");
        f.game.tap("welrivel_limit_action");
        assertEquals("99999999999", f.shown("welrivel_sp_money"));
        f.game.tap("welrivel_btn_post");
        assertEquals(f.text("ks_LimitSelect"), f.toast());
        assertEquals(before, f.requests("account/charge_limit"));
        choose(f, f.text("ks_Customise"));
        f.game.type("welrivel_limit_input", "300");
        f.game.tap("welrivel_limit_action");
        f.game.tap("welrivel_btn_post");
        assertEquals(300, f.account.chargeLimit);
    }

    /** Leaving the view cancels it: with the switch on nothing is sent, switched off the limit is removed (-1). */
    @Test
    public void leavingSendsNoLimitOnlyWhenSwitchedOff() {
        AccountFlow f = openLimit(200);
        long before = f.requests("account/charge_limit");
        f.game.tap("welrivel_back");
        assertEquals(before, f.requests("account/charge_limit"));
        f.row(7);
        // Switching off hides the amount row, and leaving the view then posts -1.
        f.game.tap("welrivel_ib_switch");
        assertEquals(View.GONE, f.game.view("welrivel_rl_money").getVisibility());
        f.game.tap("welrivel_back");
        assertEquals(-1, f.account.chargeLimit);
    }
}
