/*
 * Taps the Facebook button in the login dialog and checks that the server stored the account with
 * a facebook-prefixed thirdKey, that the session and login state follow, and that the printed
 * output shows a registration event with the facebook method.
 */
package com.welrivel.os.qx_os_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentevan.unitypack.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class OtherLoginTest {

    @Test
    public void facebookLoginIsVerifiedByTheServer() throws Exception {
        GameHarness game = LoginFlow.start();
        // Capture starts before the login so the event lines printed during it are collected.
        StringBuffer out = LoginFlow.captureOut();
        game.game().WFLogin();
        game.settle();
        game.tap("welrivel_facebook_login");
        String id = LoginFlow.userId(game);
        SdkServer.Account a = game.server.accounts.get(id);
        assertEquals("facebook:fb-stand-in-token", a.thirdKey);
        assertEquals(id, WelrivelService.mSession.userId);
        assertTrue(WelrivelService.isLogin);
        assertTrue(out.toString().contains("af_complete_registration"));
        assertTrue(out.toString().contains("af_registration_method=facebook"));
    }
}
