/*
 * Drives the login dialog, LoginActivity, over a GameHarness that LoginFlow.start builds, and
 * every test logs out in tearDown. Tests add accounts straight to the fake server and fill the
 * form through LoginFlow.form or the harness's type and tap. They read the outcome from the game's
 * last loginResult or logoutResult message and from the server's account records. Coverage
 * includes password login and its errors, saved accounts with auto login and the account picker,
 * quick, phone and visitor registration, the server-required real-name page, the help text, and
 * page switching by click tag.
 */
package com.welrivel.os.qx_os_sdk;

import static com.welrivel.os.qx_os_sdk.LoginFlow.NAME;
import static com.welrivel.os.qx_os_sdk.LoginFlow.PWD;
import static com.welrivel.os.qx_os_sdk.LoginFlow.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.entry.Session;
import com.welrivel.os.qx_os_sdk.util.UserFileUtil;
import com.zentevan.unitypack.GameHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private GameHarness game;

    @Before
    public void setUp() {
        game = LoginFlow.start();
    }

    @After
    public void tearDown() {
        LoginFlow.logout(game);
    }

    private String text(String idName) {
        return ((TextView) game.view(idName)).getText().toString();
    }

    @Test
    public void accountLogin() throws Exception {
        SdkServer.Account a = game.server.addAccount("acc_login", "pw111111");
        LoginFlow.form(game, "acc_login", "pw111111");
        // The game receives the server account's id, and the dialog closes, leaving the game on
        // top.
        assertEquals(a.id, LoginFlow.userId(game));
        assertTrue(game.top() == game.game());
    }

    @Test
    public void emptyFieldAndWrongPasswordShowTheirMessage() {
        game.server.addAccount("acc_wrong", "right111");
        // An empty account name is refused locally with a toast.
        LoginFlow.form(game, "", "whatever");
        assertEquals("Please enter the account", ShadowToast.getTextOfLatestToast());
        // With the name filled in and the typed password kept, the server answers wrong password.
        // No loginResult reaches the game and the dialog stays.
        game.type(NAME, "acc_wrong");
        game.tap("welrivel_login_account_login");
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        assertNull(game.last("loginResult"));
        assertTrue(game.top() instanceof LoginActivity);
    }

    @Test
    public void savedAccountsAutoLoginAndChangeAccount() throws Exception {
        game.server.addAccount("saved_a", "pwa11111");
        SdkServer.Account b = game.server.addAccount("saved_b", "pwb22222");
        LoginFlow.form(game, "saved_a", "pwa11111");
        assertNotNull(LoginFlow.userId(game));
        LoginFlow.logout(game);
        // After logout, reopening shows the auto-login page with the saved name.
        LoginFlow.open(game);
        assertEquals("saved_a", text("welrivel_login_auto_username"));
        // Change account shows the form prefilled with the saved name, without logging in.
        game.tap("welrivel_login_auto_change_account");
        assertEquals("saved_a", text(NAME));
        assertNull(game.last("loginResult"));
        game.type(NAME, "saved_b");
        game.type(PWD, "pwb22222");
        game.tap("welrivel_login_account_login");
        assertEquals(b.id, LoginFlow.userId(game));
        LoginFlow.logout(game);
        assertEquals("false", game.last("logoutResult"));
        // A plain WFLogin now logs the last account, saved_b, in without any taps on the form.
        game.game().WFLogin();
        game.settle();
        assertEquals(b.id, LoginFlow.userId(game));
        LoginFlow.logout(game);
        LoginFlow.open(game);
        game.tap("welrivel_login_auto_change_account");
        // The select button opens a popup listing both saved accounts. Item 1 is saved_a; picking
        // it fills name and password and closes the popup.
        game.tap("welrivel_login_account_select");
        PopupWindow popup = shadowOf(game.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("saved_a", text(NAME));
        assertEquals("pwa11111", text(PWD));
        assertFalse(popup.isShowing());
        // The check looks for UserFileUtil.FILE_NAME inside a folder named after the package at
        // the external storage root.
        assertFalse("saved passwords stay out of shared storage", new File(Environment.getExternalStorageDirectory(),
                game.app.getPackageName() + "/" + UserFileUtil.FILE_NAME).exists());
    }

    @Test
    public void quickRegister() throws Exception {
        game.game().WFLogin();
        game.settle();
        // Fast register creates an account and logs it in with visitor set to 0.
        game.tap("welrivel_login_account_fast_register");
        String id = LoginFlow.userId(game);
        assertEquals(0, game.server.accounts.get(id).visitor);
    }

    @Test
    public void phoneAndRealNameRegister() throws Exception {
        String phone = "13912345678";
        game.game().WFLogin();
        game.settle();
        game.tap("welrivel_login_account_phone_login");
        game.type("welrivel_register_real_name_phone_number", phone);
        game.tap("welrivel_register_real_name_phone_get_code");
        // Registration by phone stores the mobile number and sets realNameStatus to 1.
        game.type("welrivel_register_real_name_phone_code", game.server.codes.get(phone));
        game.type("welrivel_register_real_name", "Li Lei");
        game.type("welrivel_register_real_name_id_number", "110101199003071234");
        game.tap("welrivel_register_real_name_phone_register");
        SdkServer.Account a = game.server.accounts.get(LoginFlow.userId(game));
        assertEquals(phone, a.mobile);
        assertEquals(1, a.realNameStatus);
    }

    @Test
    public void realNamePageWhenTheServerRequiresIt() throws Exception {
        SdkServer.Account a = game.server.addAccount("acc_rn", "pw333333");
        // With the server requiring real name, the password login stops at the real-name page, and
        // no loginResult is sent until the name and id number are committed.
        game.server.realNameForLogin = true;
        try {
            LoginFlow.form(game, "acc_rn", "pw333333");
            assertNull(game.last("loginResult"));
            game.type("welrivel_real_name_add_name", "Han Meimei");
            game.type("welrivel_real_name_add_id_number", "11010120000101002X");
            game.tap("welrivel_real_name_add_commit");
            assertEquals(a.id, LoginFlow.userId(game));
            assertEquals(1, a.realNameStatus);
        } finally {
            // Reset in finally so that later tests log in without the real-name step.
            game.server.realNameForLogin = false;
        }
    }

    @Test
    public void visitorLoginRegistersThenLogsInTheSameVisitor() throws Exception {
        game.game().WFLogin();
        game.settle();
        // The visitor button is visible, and tapping it registers an account with visitor set to
        // 1.
        assertEquals(View.VISIBLE, game.view("welrivel_login_account_tourist").getVisibility());
        game.tap("welrivel_login_account_tourist");
        String id = LoginFlow.userId(game);
        assertEquals(1, game.server.accounts.get(id).visitor);
        LoginFlow.logout(game);
        LoginFlow.open(game);
        // For a visitor, the change-account form shows an empty name, and a second visitor tap
        // logs the same id back in.
        game.tap("welrivel_login_auto_change_account");
        assertEquals("", text(NAME));
        game.tap("welrivel_login_account_tourist");
        assertEquals(id, LoginFlow.userId(game));
    }

    @Test
    public void helpShowsTheServersHelpText() {
        game.game().WFLogin();
        game.settle();
        game.tap("welrivel_login_account_help");
        // Help shows an AlertDialog whose message is the server's helpMsg.
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals(game.server.helpMsg, shadowOf(help).getMessage().toString());
    }

    /**
     * A bare view that carries only the tag, so that onClick's choice of page depends on the tag
     * alone.
     */
    private static View tag(LoginActivity dialog, int tag) {
        View v = new View(dialog);
        v.setTag(tag);
        return v;
    }

    @Test
    public void tagsPickThePage() throws Exception {
        // A saved session is planted before the dialog opens. Server requests are cleared
        // afterwards, so only what the tags trigger is seen.
        Session saved = new Session();
        saved.userName = "nobody";
        saved.password = "none";
        WelrivelService.mSession = saved;
        LoginActivity d = LoginFlow.open(game);
        game.server.requests.clear();
        // Tag 26 shows the account form without sending account/login.
        d.onClick(tag(d, 26));
        game.settle();
        assertFalse(game.server.requests.contains("account/login"));
        assertNotNull(find(d, NAME));
        // Tag 2 toggles between the phone register page and the account form.
        d.onClick(tag(d, 2));
        assertNotNull(find(d, "welrivel_register_real_name_phone_number"));
        d.onClick(tag(d, 2));
        assertNotNull(find(d, NAME));
        // TAG_REAL_NAME replaces the form with the real-name page.
        d.onClick(tag(d, LoginActivity.TAG_REAL_NAME));
        assertNotNull(find(d, "welrivel_real_name_add_name"));
        assertNull(find(d, NAME));
        // TAG_DONE finishes the dialog, and since no login was made, the game's loginResult
        // reports a failure.
        d.onClick(tag(d, LoginActivity.TAG_DONE));
        game.settle();
        assertTrue(d.isFinishing());
        assertTrue(game.last("loginResult").contains("fail"));
    }
}
