package com.zentevan.unitypack;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import sdkserver.SdkServer;
import sdkserver.TestServer;

/**
 * Does what Android and the game do around WFUnityActivity: starts the server stand-in, creates
 * the activity, runs the main looper while the SDK's requests answer, creates the activities the
 * SDK starts, acts for the player (tap/type), and records each message the game receives.
 */
public class GameHarness {
    public final SdkServer server = TestServer.get();
    public final Application app = RuntimeEnvironment.getApplication();
    public final Deque<Activity> activities = new ArrayDeque<>();
    /** Each message the game received, as "method text". */
    public final List<String> messages = new ArrayList<>();
    private static final String PREFIX = "UnitySendMessage ZenteVanUnityPack ";

    public GameHarness() {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                if (b != '\n') {
                    line.write(b);
                    return;
                }
                String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
                out.println(text);
                if (text.startsWith(PREFIX)) {
                    synchronized (messages) {
                        messages.add(text.substring(PREFIX.length()));
                    }
                }
                line.reset();
            }
        }, true, StandardCharsets.UTF_8));
    }

    /** Grants the start permissions, creates WFUnityActivity and lets init run. */
    public WFUnityActivity start() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activities.push(Robolectric.buildActivity(WFUnityActivity.class).setup().get());
        settle();
        return game();
    }

    public WFUnityActivity game() {
        return (WFUnityActivity) activities.getLast();
    }

    public Activity top() {
        return activities.peek();
    }

    /** Runs the main looper (6 s of clock) while background requests answer, starting activities on the way. */
    public void settle() {
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    activities.push(Robolectric.buildActivity(cls, next).setup().get());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError("no activity " + next.getComponent(), e);
                }
            }
            while (activities.size() > 1 && activities.peek().isFinishing()) {
                activities.pop();
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The view with this id name in the showing dialog, else in the top activity (android ids too). */
    public View view(String idName) {
        Activity top = top();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        id = id != 0 ? id : top.getResources().getIdentifier(idName, "id", "android");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : top.findViewById(id);
    }

    public void tap(String idName) {
        view(idName).performClick();
        settle();
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    /** The last message the game received for this method, or null. */
    public String last(String method) {
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).startsWith(method + " ")) {
                    return messages.get(i).substring(method.length() + 1);
                }
            }
        }
        return null;
    }
}
