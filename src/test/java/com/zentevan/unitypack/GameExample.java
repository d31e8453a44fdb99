package com.zentevan.unitypack;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The start: plays the game's part. Android (Robolectric) creates WFUnityApplication and
 * WFUnityActivity, then the WF* calls given in -Dcalls (separated by '|', an argument after the
 * first space) are made in order, with the main looper running between them. Activities the SDK
 * starts are created as Android would. "tap ID" and "type ID TEXT" act for the player on the top
 * screen. Every message the game receives is printed as "UnitySendMessage ...".
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    static final String DEFAULT_CALLS = "WFLogin|tap welrivel_login_account_fast_register|WFInitADs {\"reward\":[{\"type\":\"0\",\"unitID\":\"reward-1\"}]}|WFLoadInterstitial reward-1|WFADShow reward-1";

    @Test
    public void run() throws Exception {
        GameHarness game = new GameHarness();
        game.start();
        System.setSecurityManager(new ExitTrap());
        try {
            for (String call : System.getProperty("calls", DEFAULT_CALLS).split("\\|")) {
                System.out.println("> " + call);
                String[] parts = call.trim().split(" ", 2);
                if (parts[0].equals("tap")) {
                    game.tap(parts[1]);
                } else if (parts[0].equals("type")) {
                    String[] arg = parts[1].split(" ", 2);
                    game.type(arg[0], arg[1]);
                } else if (parts.length == 1) {
                    WFUnityActivity.class.getMethod(parts[0]).invoke(game.game());
                } else if (parts[0].equals("WFSetLoadingTime")) {
                    game.game().WFSetLoadingTime(Integer.parseInt(parts[1]));
                } else {
                    WFUnityActivity.class.getMethod(parts[0], String.class).invoke(game.game(), parts[1]);
                }
                game.settle();
                startServices(game);
            }
        } catch (Exception e) {
            if (ExitTrap.find(e) == null) {
                throw e;
            }
            System.out.println("The game process exits here (System.exit)");
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** Runs the services the SDK started (the polling service), as Android would. */
    static void startServices(GameHarness game) {
        Intent intent;
        while ((intent = Shadows.shadowOf(game.app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            game.settle();
        }
    }
}
