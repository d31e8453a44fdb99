/*
 * Checks the account activity's back navigation. From a sub-page, back rebuilds the account page
 * with current server data and shows the title and the bottom bar again. On the account page
 * itself, back finishes the activity.
 */
package com.welrivel.os.qx_os_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.ui.accountview.AccountPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountStackTest {

    @Test
    public void backPopsToTheReloadedPageThenFinishes() {
        AccountFlow f = new AccountFlow().open();
        Activity centre = f.game.top();
        f.row(2);
        assertEquals(f.text("ks_LoginDevice"), f.shown("welrivel_title"));
        assertEquals(View.GONE, f.game.view("welrivel_account_bottom").getVisibility());
        f.account.email = f.name + "@elsewhere.example"; // bound meanwhile on another device
        f.game.tap("welrivel_back");
        // The content once more holds an AccountPageView rather than the device list.
        assertTrue(((ViewGroup) f.game.view("welrivel_account_content")).getChildAt(0) instanceof AccountPageView);
        assertEquals(f.text("ks_acc_title"), f.shown("welrivel_title"));
        assertEquals(View.VISIBLE, f.game.view("welrivel_account_bottom").getVisibility());
        // Child 6 is the email row: rows and dividers alternate, so row 3 sits at 2 × 3 = 6. Its
        // label is the unbind text, which shows that the page reloaded and picked up the email set
        // on the server.
        ViewGroup emailRow = (ViewGroup) ((ViewGroup) f.game.view("welrivel_item_layout")).getChildAt(6);
        assertEquals(f.text("ks_UnbindE_Mail"), ((TextView) emailRow.findViewById(centre.getResources()
                .getIdentifier("welrivel_tv_item_name", "id", centre.getPackageName()))).getText().toString());
        assertFalse(centre.isFinishing());
        // A second back, on the account page itself, finishes the activity.
        f.game.tap("welrivel_back");
        assertTrue(centre.isFinishing());
    }
}
