/*
 * Gives each test a started GameHarness with default server rules and nobody logged in. It also
 * drives the login UI, dialogs and recorded game answers by resource id name. Dialog, text and tap
 * lookups resolve ids in the app package with getIdentifier, so an unknown name finds no view and
 * text or tap fail with NullPointerException.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.zentevan.unitypack.GameHarness;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import sdkserver.SdkServer;

/** Starts the game on a device without a saved account, with the server's default rules, and logs players in. */
final class Player {
    /**
     * Static, so the count runs across every test in the JVM and each minor gets a new name: kid1,
     * kid2 and so on, never repeated.
     */
    private static int accounts;

    private Player() {
    }

    static GameHarness start() {
        GameHarness game = new GameHarness();
        SdkServer s = game.server;
        // Puts back every server rule that other tests change, so each test starts from the same
        // rules.
        s.guide.clear();
        s.loginNoticeTitle = null;
        s.cutPay = false;
        s.realNameForPay = false;
        s.minorPlaySeconds = 5400;
        game.start();
        // The SDK's singletons outlive a test: end an earlier test's login, forget its saved account.
        game.game().WFLogout();
        game.settle();
        WelrivelService.mSession = null;
        // Clearing the recorded messages after the logout means game.last only returns answers
        // produced by the calling test.
        game.messages.clear();
        return game;
    }

    static JSONObject quickRegister(GameHarness game) throws Exception {
        game.game().WFLogin();
        game.settle();
        // One tap on fast register creates a new account and logs it in; the resulting login
        // answer is returned.
        game.tap("welrivel_login_account_fast_register");
        return result(game, "loginResult");
    }

    static JSONObject login(GameHarness game, String name, String password) throws Exception {
        game.game().WFLogin();
        game.settle();
        game.type("welrivel_login_account_username", name);
        game.type("welrivel_login_account_password", password);
        game.tap("welrivel_login_account_login");
        return result(game, "loginResult");
    }

    /** A real-named player aged 15. */
    static SdkServer.Account minor(GameHarness game) {
        SdkServer.Account a = game.server.addAccount("kid" + (++accounts), "pw123456");
        a.realNameStatus = 1;
        a.age = 15;
        return a;
    }

    /** The game's last answer for this method: {"result":..,"data":..}. */
    static JSONObject result(GameHarness game, String method) throws Exception {
        String text = game.last(method);
        // Null when the game has had no answer for this method yet, so callers can assert that
        // nothing arrived.
        return text == null ? null : new JSONObject(text);
    }

    /** The newest showing dialog that has a view with this id name, or null. */
    static Dialog dialog(GameHarness game, String idName) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the end, so the most recently shown match wins, and dialogs already
        // dismissed are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(id(game, idName)) != null) {
                return d;
            }
        }
        return null;
    }

    static String text(GameHarness game, Dialog d, String idName) {
        return ((TextView) d.findViewById(id(game, idName))).getText().toString();
    }

    static void tap(GameHarness game, Dialog d, String idName) {
        View v = d.findViewById(id(game, idName));
        // Settling after the click lets posted work, such as a following dialog or a result, run
        // before the caller checks.
        v.performClick();
        game.settle();
    }

    static String string(GameHarness game, String name) {
        return game.app.getString(game.app.getResources().getIdentifier(name, "string", game.app.getPackageName()));
    }

    private static int id(GameHarness game, String name) {
        return game.app.getResources().getIdentifier(name, "id", game.app.getPackageName());
    }
}
