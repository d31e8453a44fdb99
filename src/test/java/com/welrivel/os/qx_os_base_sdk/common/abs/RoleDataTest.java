/*
 * Robolectric tests of WFSubmitRoleInfo. Data types 2, 3 and 4 post add, login and level events
 * for the role to the server. Only type 3 starts KsPollingService, whose beats reach the server as
 * heartbeats until logout stops the service. Types 1 and 5 post nothing.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;

import com.welrivel.os.qx_os_base_sdk.common.components.KsPollingService;
import com.zentevan.unitypack.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Map;

/** Role data posts, and the heartbeat that entering the game starts. */
@RunWith(RobolectricTestRunner.class)
public class RoleDataTest {

    /**
     * Builds the role JSON by concatenation; the name stays Hero and the server 7/S7, so only
     * type, role id and level change.
     */
    private static void submit(GameHarness game, int type, String roleId, int level) {
        game.game().WFSubmitRoleInfo("{\"dataType\":" + type + ",\"roleId\":\"" + roleId + "\",\"roleName\":\"Hero\",\"roleLevel\":"
                + level + ",\"serverId\":7,\"serverName\":\"S7\"}");
        game.settle();
    }

    @Test
    public void roleDataReachesServerAndEnteringGameBeats() throws Exception {
        GameHarness game = Player.start();
        String uid = new JSONObject(Player.quickRegister(game).getString("data")).getString("userId");
        ShadowApplication app = Shadows.shadowOf(game.app);
        Map<String, String> role;

        submit(game, 2, "r1", 1);
        // The test keeps this one map reference and later asserts the add, login and level events
        // on it without fetching it again.
        role = game.server.roles.get(uid + "/r1");
        assertEquals("add", role.get("event"));
        assertEquals("Hero", role.get("role_name"));
        assertEquals("7", role.get("server_id"));
        // Type 2 must not start the service; only the type 3 submit below does.
        assertNull("only entering the game starts the heartbeat", app.getNextStartedService());

        submit(game, 3, "r1", 1);
        assertEquals("login", role.get("event"));
        Intent start = app.getNextStartedService();
        assertEquals(KsPollingService.class.getName(), start.getComponent().getClassName());

        submit(game, 4, "r1", 5);
        assertEquals("level", role.get("event"));
        assertEquals("5", role.get("role_level"));
        // A level change does not start the service again.
        assertNull(app.getNextStartedService());

        // Android runs the service; its beat broadcasts to the manifest's LooperReceiver, which posts the heartbeat.
        Robolectric.buildService(KsPollingService.class, start).create().startCommand(0, 1);
        game.settle();
        assertEquals(Integer.valueOf(1), game.server.heartbeats.get(uid + "/r1"));
        // Advancing the main looper by 60 seconds fires the next beat, taking the count to 2.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        game.settle();
        assertEquals(Integer.valueOf(2), game.server.heartbeats.get(uid + "/r1"));

        game.game().WFLogout();
        game.settle();
        // Logout stops the same service that entering the game started.
        assertEquals(KsPollingService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void otherDataTypesPostNothing() throws Exception {
        GameHarness game = Player.start();
        Player.quickRegister(game);
        int before = game.server.requests.size();
        submit(game, 1, "r9", 1);
        submit(game, 5, "r9", 1);
        // Only requests made after the two submits are searched, for any path containing role/.
        assertFalse(game.server.requests.subList(before, game.server.requests.size()).toString().contains("role/"));
        assertNull(Shadows.shadowOf(game.app).getNextStartedService());
    }
}
