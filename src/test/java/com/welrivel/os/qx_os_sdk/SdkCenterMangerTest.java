/*
 * Tests what the SDK centre manager gets from init and login: server settings that shape the login
 * dialog, the registration and login events printed during quick registration and re-login, the
 * user and role data it keeps, and Facebook shares reaching the share dialog output. Each test
 * starts a fresh game through LoginFlow.start and is logged out afterwards.
 */
package com.welrivel.os.qx_os_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;
import com.welrivel.os.qx_os_sdk.entry.RoleForCustomerService;
import com.zentevan.unitypack.GameHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;
import sdkserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SdkCenterMangerTest {
    private GameHarness game;

    /**
     * Logs out after each test, so the next start begins with no active login.
     */
    @After
    public void tearDown() {
        LoginFlow.logout(game);
    }

    @Test
    public void initHandsTheServerConfigToTheLoginDialog() {
        SdkServer server = TestServer.get();
        // visitorMode off hides the tourist button, and regUiCfg 1 gives the fast register button
        // tag 15 and a register form with a phone number field; both settings are restored in
        // finally.
        server.visitorMode = false;
        server.regUiCfg = 1;
        try {
            game = LoginFlow.start();
            game.game().WFLogin();
            game.settle();
            assertEquals(View.GONE, game.view("welrivel_login_account_tourist").getVisibility());
            assertEquals(15, game.view("welrivel_login_account_fast_register").getTag());
            game.tap("welrivel_login_account_fast_register");
            assertNotNull(game.view("welrivel_register_real_name_phone_number"));
        } finally {
            server.visitorMode = true;
            server.regUiCfg = 0;
        }
    }

    @Test
    public void eventsAndSavedUserData() throws Exception {
        game = LoginFlow.start();
        StringBuffer out = LoginFlow.captureOut();
        game.game().WFLogin();
        game.settle();
        game.tap("welrivel_login_account_fast_register");
        String id = LoginFlow.userId(game);
        assertTrue(out.toString().contains("logEvent af_complete_registration"));
        // Quick registration logs the registration event with the daqian method.
        assertTrue(out.toString().contains("af_registration_method=daqian"));
        assertEquals(id, SdkCenterManger.getInstance().getRoleForCommunity().userId);
        // A role submitted with dataType 3 is kept by the manager together with the logged-in
        // userId for customer service.
        game.game().WFSubmitRoleInfo("{\"dataType\":3,\"roleId\":\"r7\",\"roleName\":\"Hero\",\"roleLevel\":3,\"serverId\":1,\"serverName\":\"S1\"}");
        game.settle();
        RoleForCustomerService role = SdkCenterManger.getInstance().getRoleForCustomerService();
        assertEquals(id, role.userId);
        assertEquals("r7", role.roleData.roleId);
        LoginFlow.logout(game);
        // Emptying the buffer makes the next checks see only the re-login's output, which reuses
        // the saved account and logs af_login with the same user id.
        out.setLength(0);
        game.game().WFLogin();
        game.settle();
        assertEquals(id, LoginFlow.userId(game));
        assertTrue(out.toString().contains("logEvent af_login"));
        assertTrue(out.toString().contains("user_id=" + id));
    }

    @Test
    public void facebookSharesReachTheShareDialog() {
        game = LoginFlow.start();
        StringBuffer out = LoginFlow.captureOut();
        NafCommonSdk sdk = NafCommonSdk.getInstance();
        // Each share is checked by the line printed when it reaches the share dialog: the link,
        // quote and hashtag, the photo size, or the video URI and preview size.
        sdk.shareFaceBookContentUrl(game.game(), "#wf", "Join me", "https://game.test/invite");
        assertTrue(out.toString().contains("show link https://game.test/invite quote Join me hashtag #wf"));
        sdk.shareFaceBookPhotoContent(game.game(), Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        assertTrue(out.toString().contains("show photos [photo 4x3]"));
        sdk.shareVideoContent(game.game(), Uri.parse("file:///clips/boss.mp4"), "#boss", "Boss down",
                Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertTrue(out.toString().contains("show video file:///clips/boss.mp4 preview photo 2x2"));
    }
}
