package com.welrivel.os.qx_os_sdk;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zentevan.unitypack.GameHarness;

import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** Logs a fresh account in through the login dialog and opens the account centre from the floating view. */
final class AccountFlow {
    private static int count;
    final GameHarness game = new GameHarness();
    final String name = "acc" + (++count) + "x" + System.nanoTime() % 100000;
    final String pwd = "pw" + count + "secret";
    SdkServer.Account account;

    AccountFlow login() {
        WelrivelService.mSession = null; // a fresh process: no saved account is loaded
        game.start();
        game.game().WFLogout(); // ends the previous test's login (the channel module lives on)
        account = game.server.addAccount(name, pwd);
        game.game().WFLogin();
        game.settle();
        game.type("welrivel_login_account_username", name);
        game.type("welrivel_login_account_password", pwd);
        game.tap("welrivel_login_account_login");
        // the game was paused under the login dialog and comes back to the front
        new Instrumentation().callActivityOnPause(game.game());
        new Instrumentation().callActivityOnResume(game.game());
        game.settle();
        return this;
    }

    /** Logs in and taps the floating account button; the top activity is then AccountActivity. */
    AccountFlow open() {
        return login().centre();
    }

    AccountFlow centre() {
        String label = text("ks_AccountCenter");
        View button = find(game.game().getWindow().getDecorView(), label);
        if (button == null) {
            throw new AssertionError("no floating view " + label);
        }
        button.performClick();
        game.settle();
        return this;
    }

    /** Taps row i of the account page (rows and dividers alternate). */
    void row(int i) {
        ((ViewGroup) game.view("welrivel_item_layout")).getChildAt(2 * i).performClick();
        game.settle();
    }

    String text(String name) {
        Activity a = game.top();
        return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
    }

    long requests(String route) {
        return game.server.requests.stream().filter(route::equals).count();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String shown(String id) {
        return ((TextView) game.view(id)).getText().toString();
    }

    private static View find(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
