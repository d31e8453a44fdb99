/*
 * End-to-end Robolectric tests of the account centre. Each test starts from AccountFlow, which
 * logs a fresh account in and opens the centre, and then checks what its pages show and change
 * against the fake server's record for that account. Rows 0 to 6 lead to bind-account, customer
 * service, login devices, email and password pages, and row 6 leads to the notices. The guide map
 * is emptied for one test and restored in finally.
 */
package com.welrivel.os.qx_os_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.ListView;

import com.welrivel.os.qx_os_base_sdk.common.ui.GuideDialog;
import com.welrivel.os.qx_os_sdk.bind_other_account.BindOtherAccountActivity;
import com.welrivel.os.qx_os_sdk.customer_service.CustomerServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    @Test
    public void pageShowsUserAndCustomerServiceShowsSavedRole() {
        AccountFlow f = new AccountFlow().login();
        // dataType 3 submits the role info that the customer service page shows later.
        f.game.game().WFSubmitRoleInfo("{\"dataType\":3,\"roleId\":\"r7\",\"roleName\":\"Knight\",\"roleLevel\":4,\"serverId\":2,\"serverName\":\"S2\"}");
        f.game.settle();
        f.centre();
        assertTrue(f.game.top() instanceof AccountActivity);
        // The name label joins the ks_Account2 string with the user name, and the id label is
        // prefixed with ID:.
        assertEquals(f.text("ks_Account2") + f.name, f.shown("welrivel_tv_3k_account"));
        assertEquals("ID:" + f.account.id, f.shown("welrivel_tv_3k_id"));
        // Customer service info must carry the user name, the account id, and the role and server
        // names from the submitted role.
        f.row(1);
        assertTrue(f.game.top() instanceof CustomerServiceActivity);
        String info = f.shown("welrivel_cs_info");
        assertTrue(info, info.contains(f.name) && info.contains(f.account.id) && info.contains("Knight") && info.contains("S2"));
    }

    @Test
    public void bindFacebookThenAlreadyBound() {
        AccountFlow f = new AccountFlow().open();
        // Tapping Facebook binds the account, toasts success, stores facebook: plus the token as
        // thirdKey and returns to the account page.
        f.row(0);
        assertTrue(f.game.top() instanceof BindOtherAccountActivity);
        f.game.tap("qx_facebook_view");
        assertEquals(f.text("ks_BindSuccess"), f.toast());
        assertEquals("facebook:fb-stand-in-token", f.account.thirdKey);
        assertTrue(f.game.top() instanceof AccountActivity);
        // A second attempt on an account that is already bound toasts ks_already_bind and stays on
        // the bind page.
        f.row(0);
        f.game.tap("qx_facebook_view");
        assertEquals(f.text("ks_already_bind"), f.toast());
        assertTrue(f.game.top() instanceof BindOtherAccountActivity);
    }

    @Test
    public void loginDevicesAndNoticesListServerRows() {
        AccountFlow f = new AccountFlow().open();
        // The device list has one item per server device, and each item's text ends with that
        // device's time.
        f.row(2);
        ListView list = (ListView) f.game.view("welrivel_list");
        assertEquals(f.account.devices.size(), list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().endsWith(f.account.devices.get(0).get("time")));
        // Back returns to the account page before the notice list is opened.
        f.game.top().onBackPressed();
        // The new notice appears as the last item, with its title and content on two lines.
        f.game.server.notices.add(map("title", "Event " + f.name, "content", "Double drops"));
        f.row(6);
        list = (ListView) f.game.view("welrivel_list");
        assertEquals(f.game.server.notices.size(), list.getAdapter().getCount());
        assertEquals("Event " + f.name + "\nDouble drops", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
    }

    @Test
    public void bindAndUnbindEmail() {
        AccountFlow f = new AccountFlow().open();
        f.row(3);
        // A malformed address is refused with a format toast. A valid address is bound on the
        // server, and the confirm hint then closes.
        f.game.type("welrivel_et_email", "not-an-email");
        f.game.tap("welrivel_btn_bind_email");
        assertEquals(f.text("ks_E_MailFormatWrong"), f.toast());
        f.game.type("welrivel_et_email", f.name + "@mail.example");
        f.game.tap("welrivel_btn_bind_email");
        assertEquals(f.name + "@mail.example", f.account.email);
        f.game.tap("welrivel_hint_confirm");
        // Reopening the page now labels the button ks_UnbindE_Mail, and tapping it clears the
        // server email to empty.
        f.row(3);
        assertEquals(f.text("ks_UnbindE_Mail"), f.shown("welrivel_btn_bind_email"));
        f.game.tap("welrivel_btn_bind_email");
        assertEquals("", f.account.email);
    }

    @Test
    public void changePassword() {
        AccountFlow f = new AccountFlow().open();
        f.row(4);
        // A wrong old password gets the server's message. Only the old field is retyped, because
        // the new fields keep their text, so the second tap changes the password.
        f.game.type("welrivel_old_pwd", "wrong-old");
        f.game.type("welrivel_new_pwd", "newpass1");
        f.game.type("welrivel_new_pwd_again", "newpass1");
        f.game.tap("welrivel_btn_amend");
        assertEquals("Wrong password.", f.toast());
        f.game.type("welrivel_old_pwd", f.pwd);
        f.game.tap("welrivel_btn_amend");
        assertEquals("newpass1", f.account.password);
        WelrivelService.mSession = null; // the next start loads the saved account for its auto login
        // autoLoadUser reads the saved account back, and that saved account must already hold the
        // new password.
        WelrivelService.autoLoadUser(f.game.game());
        assertEquals("newpass1", WelrivelService.mSession.password);
    }

    @Test
    public void giftOpensGuideDialogWithStoredGuide() {
        AccountFlow f = new AccountFlow().open();
        // The gift button shows a GuideDialog under the fragment tag dialog, with the stored
        // guide's text in its view.
        f.game.tap("welrivel_user_info_gift");
        Fragment dialog = f.game.top().getFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof GuideDialog);
        assertTrue(f.shown("ks_base_guide_wechat").endsWith("WF_Games"));
    }

    @Test
    public void giftWithoutGuideInfoToasts() {
        AccountFlow f = new AccountFlow();
        // The guide map is copied and cleared before open, and restored in finally so other tests
        // see it again.
        Map<String, String> guide = new HashMap<>(f.game.server.guide);
        f.game.server.guide.clear();
        try {
            f.open();
        } finally {
            f.game.server.guide.putAll(guide);
        }
        f.game.tap("welrivel_user_info_gift");
        // With no guide data, the gift button toasts ks_Notice16.
        assertEquals(f.text("ks_Notice16"), f.toast());
    }

    @Test
    public void switchAccountLogsTheGameOut() {
        AccountFlow f = new AccountFlow().open();
        // Messages are cleared so that last finds the logout sent by the switch and not an earlier
        // one.
        f.game.messages.clear();
        f.game.tap("welrivel_switch_account");
        assertNotNull(f.game.last("logoutResult"));
        // The account activity is gone and the game activity is on top again.
        assertTrue(f.game.top() == f.game.game());
    }

    /**
     * Builds a map from alternating keys and values. An odd count throws on the last key, because
     * kv[i + 1] is out of bounds.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
