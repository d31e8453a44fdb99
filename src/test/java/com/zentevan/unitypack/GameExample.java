package com.zentevan.unitypack;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import sdkserver.TestServer;

/**
 * The start: plays the game's part. Android (Robolectric) creates WFUnityApplication and
 * WFUnityActivity, then the WF* calls given in -Dcalls (separated by '|', an argument after the
 * first space) are made in order, with the main looper running between them. Activities the SDK
 * starts are created as Android would. "tap ID" and "type ID TEXT" act for the player on the top
 * activity. Every message the game receives is printed as "UnitySendMessage ...".
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    static final String DEFAULT_CALLS = "WFLogin|tap welrivel_login_account_fast_register|WFInitADs {\"reward\":[{\"type\":\"0\",\"unitID\":\"reward-1\"}]}|WFLoadInterstitial reward-1|WFADShow reward-1";

    final Deque<Activity> activities = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activities.push(Robolectric.buildActivity(WFUnityActivity.class).setup().get());
        settle(app);
        System.setSecurityManager(new ExitTrap());
        try {
            for (String call : System.getProperty("calls", DEFAULT_CALLS).split("\\|")) {
                call(call.trim());
                settle(app);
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

    void call(String call) throws Exception {
        System.out.println("> " + call);
        String[] parts = call.split(" ", 2);
        Activity top = activities.peek();
        if (parts[0].equals("tap") || parts[0].equals("type")) {
            String[] arg = parts[1].split(" ", 2);
            int id = top.getResources().getIdentifier(arg[0], "id", top.getPackageName());
            id = id != 0 ? id : top.getResources().getIdentifier(arg[0], "id", "android");
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog.findViewById(id) : top.findViewById(id);
            if (parts[0].equals("tap")) {
                view.performClick();
            } else {
                ((TextView) view).setText(arg[1]);
            }
        } else if (parts.length == 1) {
            WFUnityActivity.class.getMethod(parts[0]).invoke(activities.getLast());
        } else if (parts[0].equals("WFSetLoadingTime")) {
            activities.getLast().getClass().getMethod(parts[0], int.class).invoke(activities.getLast(), Integer.parseInt(parts[1]));
        } else {
            WFUnityActivity.class.getMethod(parts[0], String.class).invoke(activities.getLast(), parts[1]);
        }
    }

    /** Runs the main looper until the SDK's background requests have answered, starting activities on the way. */
    void settle(Application app) throws Exception {
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activities.push(Robolectric.buildActivity(cls, next).setup().get());
            }
            while (!activities.isEmpty() && activities.peek().isFinishing() && activities.size() > 1) {
                activities.pop();
            }
            Thread.sleep(50);
        }
    }
}
