package com.welrivel.os.qx_os_base_sdk.common.abs;

import static org.junit.Assert.assertEquals;

import com.welrivel.os.qx_os_sdk.LoginActivity;
import com.zentevan.unitypack.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The verification branch of a code-0 answer without user_id: an unreachable server answers
 * nothing, which the client reads as code 0 with no data. Alone in its class: it stops the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginVerifyOfflineTest {

    @Test
    public void answerWithoutUserIdFailsLogin() throws Exception {
        GameHarness game = Player.start();
        game.game().WFLogin();
        game.settle();
        game.server.stop();
        LoginActivity.takeCallBack().callback(0, "someone", "100001", "1700000000", "sign", "login success");
        game.settle();

        JSONObject r = Player.result(game, "loginResult");
        assertEquals("fail", r.getString("result"));
        assertEquals("回调 cp 验证失败 uid is null", r.getString("data"));
        assertEquals(Player.string(game, "ks_base_LoginFail") + "回调 cp 验证失败 uid is null", ShadowToast.getTextOfLatestToast());
    }
}
