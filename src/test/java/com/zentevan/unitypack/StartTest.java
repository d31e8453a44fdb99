/*
 * Robolectric tests that startup, whether direct or after WFUnityActivity's permission request is
 * answered, sends exactly account/init, notice.json and init/null to the test server and yields
 * one successful initResult. Each scenario first notes the server's request count, so
 * requestsSince sees only the requests it caused.
 */
package com.zentevan.unitypack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;
import com.welrivel.os.qx_os_base_sdk.shell.module.ModuleFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ks.os.sdk.channel.qx.Qx;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit makes a new StartTest, and so a new harness, for each test method.
     */
    private final GameHarness game = new GameHarness();

    @Test
    public void startRunsChannelInitNoticeCheckAndInitThenReportsSuccess() throws Exception {
        int from = game.server.requests.size();
        game.start();
        assertTrue(game.app instanceof WFUnityApplication);
        ICommonInterface module = ModuleFactory.getInstance().getChannelModule(game.app);
        assertTrue(module instanceof Qx);
        // A second lookup must return the same object, so the module is expected to be cached
        // rather than rebuilt.
        assertSame(module, ModuleFactory.getInstance().getChannelModule(game.app));
        assertEquals("ks.os.sdk.channel.qx.Qx", module.getModuleName());
        // An extra, missing or reordered request fails this list comparison.
        assertEquals(Arrays.asList("account/init", "notice.json", "init/null"), requestsSince(from));
        assertEquals(1, count("initResult"));
        assertEquals("success", new JSONObject(game.last("initResult")).getString("result"));
    }

    @Test
    public void deniedPermissionsStillInitOnce() throws Exception {
        answerPermissions(PackageManager.PERMISSION_DENIED);
    }

    @Test
    public void grantedOnAskingInitsOnce() throws Exception {
        answerPermissions(PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Shared body of the two permission tests: only the answer code differs, and in either case
     * init must run exactly once.
     */
    private void answerPermissions(int answer) throws Exception {
        int from = game.server.requests.size();
        WFUnityActivity activity = Robolectric.buildActivity(WFUnityActivity.class).setup().get();
        game.activities.push(activity);
        game.settle();
        assertEquals(Collections.emptyList(), requestsSince(from));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // containsAll lets the activity ask for more permissions than these two.
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Granting on the shadow app makes later permission checks agree with the granted
            // results.
            shadowOf(game.app).grantPermissions(asked.requestedPermissions);
        }
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, answer);
        // The asked requestCode is passed back so the activity can match this answer to its own
        // request.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        game.settle();
        assertEquals(Arrays.asList("account/init", "notice.json", "init/null"), requestsSince(from));
        assertEquals(1, count("initResult"));
        assertEquals("success", new JSONObject(game.last("initResult")).getString("result"));
    }

    private List<String> requestsSince(int from) {
        // subList works on a copy, so later requests do not show through; a from value above the
        // size throws IndexOutOfBoundsException.
        List<String> all = new ArrayList<>(game.server.requests);
        return all.subList(from, all.size());
    }

    private int count(String method) {
        int n = 0;
        synchronized (game.messages) {
            for (String m : game.messages) {
                // The trailing space makes "initResult {...}" count while "initResultX {...}" does
                // not.
                n += m.startsWith(method + " ") ? 1 : 0;
            }
        }
        return n;
    }
}
