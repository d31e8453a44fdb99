/*
 * Robolectric tests of what follows a channel login. The server verifies the login and fills the
 * result. The login notice is shown before the QQ-group guide. Minors are logged out by the
 * anti-addiction rule, either at once or after a countdown. A login fails when the server refuses
 * its sign. Each test starts from Player.start, which resets the server rules, and sets any
 * further rule on game.server before logging in.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.SharePreferencesUtil;
import com.welrivel.os.qx_os_sdk.LoginActivity;
import com.zentevan.unitypack.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sdkserver.SdkServer;

/** The server verifies a channel login; then the login notice, the guide and the minor rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginVerifyTest {

    @Test
    public void verifiedLoginReachesGameThenNoticeThenGuide() throws Exception {
        GameHarness game = Player.start();
        game.server.loginNoticeTitle = "Server news";
        game.server.loginNoticeContent = "Double gems today.";
        // The guide is only configured here; the test expects it after the notice closes and also
        // saved in shared preferences.
        game.server.guide.put("qq_group_account", "123456789");
        JSONObject r = Player.quickRegister(game);

        assertEquals("success", r.getString("result"));
        JSONObject d = new JSONObject(r.getString("data"));
        SdkServer.Account a = game.server.accounts.get(d.getString("userId"));
        assertNotNull(a);
        // Checks that the server account itself was marked verified, not just that a userId came
        // back.
        assertTrue(a.verified);
        assertEquals("daqian", d.getString("channelName"));
        assertEquals("1", d.getString("channelId"));
        assertEquals("1.5", d.getString("channelVersion"));
        assertEquals("1001", d.getString("packageId"));
        assertEquals("0", d.getString("age"));
        // These three values change with each login, so only that they are non-empty is checked.
        for (String k : new String[]{"timestamp", "guid", "new_sign"}) {
            assertTrue(k, d.getString(k).length() > 0);
        }

        Dialog notice = Player.dialog(game, "ks_base_notice_content");
        assertEquals("Server news", Player.text(game, notice, "ks_base_notice_title"));
        assertEquals("Double gems today.", Player.text(game, notice, "ks_base_notice_content"));
        // The guide must not be showing yet while the notice is up; closing the notice with its
        // left button is what brings it.
        assertNull("the guide waits for the notice", Player.dialog(game, "ks_base_guide_qq_group"));
        Player.tap(game, notice, "ks_base_notice_left");
        Dialog guide = Player.dialog(game, "ks_base_guide_qq_group");
        assertTrue(Player.text(game, guide, "ks_base_guide_qq_group").endsWith("123456789"));
        assertTrue(SharePreferencesUtil.getString(game.app, "guideInfo").contains("123456789"));
    }

    @Test
    public void minorOutsidePlayTimeIsLoggedOut() throws Exception {
        GameHarness game = Player.start();
        // An allowance of 0 seconds puts the minor outside play time right after login.
        game.server.minorPlaySeconds = 0;
        SdkServer.Account kid = Player.minor(game);
        Player.login(game, kid.name, kid.password);

        Dialog force = Player.dialog(game, "ks_base_notice_content");
        // Only a fixed term inside the content is matched, not the whole message.
        assertTrue(Player.text(game, force, "ks_base_notice_content").contains("防沉迷"));
        Player.tap(game, force, "ks_base_notice_left");
        // Confirming the forced notice ends in a logout, reported to the game as "true".
        assertEquals("true", game.last("logoutResult"));
    }

    @Test
    public void minorPlayTimeCountdownEndsInLogout() throws Exception {
        GameHarness game = Player.start();
        // With 60 seconds allowed, login succeeds and no notice appears until the main looper has
        // run 60 seconds of delayed work.
        game.server.minorPlaySeconds = 60;
        SdkServer.Account kid = Player.minor(game);
        assertEquals("success", Player.login(game, kid.name, kid.password).getString("result"));
        assertNull(Player.dialog(game, "ks_base_notice_content"));

        // idleFor advances Robolectric's main-looper clock and fires the countdown without a real
        // wait.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Dialog force = Player.dialog(game, "ks_base_notice_content");
        assertTrue(Player.text(game, force, "ks_base_notice_content").contains("防沉迷"));
        // No logout has happened while the notice shows; dismissing it, even without a button, is
        // what logs out.
        assertNull(game.last("logoutResult"));
        force.dismiss();
        game.settle();
        assertEquals("true", game.last("logoutResult"));
    }

    @Test
    public void refusedSignFailsLogin() throws Exception {
        GameHarness game = Player.start();
        // The account exists on the server, but the login is completed by hand with a forged sign,
        // so only the server's sign check can fail it.
        SdkServer.Account a = game.server.addAccount("signer", "pw123456");
        game.game().WFLogin();
        game.settle();
        // Feeds the pending login callback directly with code 0 and a sign the server rejects,
        // skipping the login UI.
        LoginActivity.takeCallBack().callback(0, a.name, a.id, "1700000000", "forged-sign", "login success");
        game.settle();

        JSONObject r = Player.result(game, "loginResult");
        assertEquals("fail", r.getString("result"));
        assertEquals("sign check failed", r.getString("data"));
        // The toast is the localized login-fail text followed by the server's message.
        assertEquals(Player.string(game, "ks_base_LoginFail") + "sign check failed", ShadowToast.getTextOfLatestToast());
    }
}
