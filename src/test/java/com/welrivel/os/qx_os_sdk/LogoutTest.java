/*
 * Drives one account through a form login, a WFLogout and a re-login, then ends that login with
 * the change-user broadcast, checking game messages, the static WelrivelService state and what
 * stays saved. The saved account survives logout, so the later WFLogin logs back in without
 * typing.
 */
package com.welrivel.os.qx_os_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.welrivel.os.qx_os_sdk.util.UserFileUtil;
import com.zentevan.unitypack.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutAndChangeUserEndTheLoginButKeepTheSavedAccount() throws Exception {
        GameHarness game = LoginFlow.start();
        game.server.addAccount("out_a", "pw444444");
        LoginFlow.form(game, "out_a", "pw444444");
        assertNotNull(LoginFlow.userId(game));
        LoginFlow.logout(game);
        // WFLogout reports "false" as its logoutResult, while the change-user broadcast below
        // reports "true", so the two endings can be told apart.
        assertEquals("false", game.last("logoutResult"));
        assertFalse(WelrivelService.isLogin);
        assertNull(WelrivelService.mSession.sessionId);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(game.app).getString("welrivel_uid", null));
        assertEquals("out_a", UserFileUtil.getInstance(game.app).getUsers().get(0).getUserName());

        game.game().WFLogin();
        game.settle();
        assertNotNull(LoginFlow.userId(game));
        // Clearing messages first makes last("logoutResult") read only the broadcast's answer, not
        // the earlier one.
        game.messages.clear();
        game.app.sendBroadcast(new Intent("cn.welrivel.change.user").setPackage(game.app.getPackageName()));
        game.settle();
        assertEquals("true", game.last("logoutResult"));
        assertFalse(WelrivelService.isLogin);
        assertEquals("out_a", WelrivelService.mSession.userName);
    }
}
