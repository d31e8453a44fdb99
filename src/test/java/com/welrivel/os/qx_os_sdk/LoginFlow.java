package com.welrivel.os.qx_os_sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.zentevan.unitypack.GameHarness;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.io.PrintStream;

/** Steps the login tests share: start as a fresh process, open the dialog, log in, read results. */
final class LoginFlow {
    static final String NAME = "welrivel_login_account_username", PWD = "welrivel_login_account_password";

    static GameHarness start() {
        WelrivelService.mSession = null;
        WelrivelService.isLogin = false;
        GameHarness game = new GameHarness();
        game.start();
        assertTrue(game.last("initResult").contains("success"));
        return game;
    }

    /** WFLogin and the dialog created, the clock not yet run (the auto login waits 2 s). */
    static LoginActivity open(GameHarness game) {
        game.game().WFLogin();
        LoginActivity dialog = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(game.app).getNextStartedActivity()).setup().get();
        game.activities.push(dialog);
        return dialog;
    }

    static void form(GameHarness game, String name, String pwd) {
        game.game().WFLogin();
        game.settle();
        game.type(NAME, name);
        game.type(PWD, pwd);
        game.tap("welrivel_login_account_login");
    }

    static void logout(GameHarness game) {
        game.messages.clear();
        game.game().WFLogout();
        game.settle();
    }

    /** The userId of the last loginResult when it is a success, else null (waits a little for a slow answer). */
    static String userId(GameHarness game) throws Exception {
        for (int i = 0; i < 3 && game.last("loginResult") == null; i++) {
            game.settle();
        }
        String r = game.last("loginResult");
        JSONObject o = r == null ? null : new JSONObject(r);
        return o == null || !"success".equals(o.optString("result")) ? null : new JSONObject(o.getString("data")).getString("userId");
    }

    static View find(Activity a, String idName) {
        return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    /** Everything printed from now on (stand-ins print what reaches them). */
    static StringBuffer captureOut() {
        final StringBuffer text = new StringBuffer();
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                text.append((char) b);
            }
        }, true));
        return text;
    }
}
