/*
 * Routes the SDK through a local HttpServer gate, created once per class and named in the
 * wf.sdk.server system property. The gate counts notice requests and either answers 503 or
 * forwards the request to the harness server. The static allDown and downPath select which
 * requests fail; each test sets them before game.start, and openGate zeroes the notice count
 * before every test. The tests cover init failing when the notice check fails, init failing in the
 * channel step when everything is down, and the questionnaire check answering no support.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.welrivel.os.qx_os_base_sdk.common.bean.IsSupportQuestionnaireListener;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;
import com.sun.net.httpserver.HttpServer;
import com.zentevan.unitypack.ExitTrap;
import com.zentevan.unitypack.GameHarness;
import com.zentevan.unitypack.R;
import com.zentevan.unitypack.WFUnityActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's URLs point at a gate in front of the server stand-in: it answers 503 for one path (the
 * notice check: SDK host down; the questionnaire check), or for everything (whole server down),
 * and passes the rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {
    /**
     * Static, so one gate serves every test in the class; closeGate stops it after the last test.
     */
    private static HttpServer gate;
    /**
     * Volatile because the gate's handler threads read these flags while the test thread writes
     * them.
     */
    private static volatile boolean allDown;
    private static volatile String downPath = "yisdk/notice.json";
    private static final AtomicInteger noticeTries = new AtomicInteger();
    private final GameHarness game = new GameHarness();

    @Before
    public void openGate() throws IOException {
        // Built on the first test only, with the first harness's server URL as target; later tests
        // reuse it.
        if (gate == null) {
            final String target = game.server.baseUrl();
            // Port 0 lets the system pick a free port, which is read back below for the system
            // property.
            gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            gate.createContext("/", ex -> {
                // Notice requests are counted whether they get 503 or pass through, so the count
                // is attempts, not successes.
                boolean notice = ex.getRequestURI().getPath().endsWith("yisdk/notice.json");
                if (notice) {
                    noticeTries.incrementAndGet();
                }
                if (allDown || ex.getRequestURI().getPath().endsWith(downPath)) {
                    // A length of -1 sends the 503 with no body.
                    ex.sendResponseHeaders(503, -1);
                } else {
                    pass(ex, target);
                }
                ex.close();
            });
            gate.start();
            // Set before any test starts the game, so the SDK's server URLs lead to this gate.
            System.setProperty("wf.sdk.server", "http://127.0.0.1:" + gate.getAddress().getPort() + "/");
        }
        noticeTries.set(0);
    }

    @AfterClass
    public static void closeGate() {
        if (gate != null) {
            gate.stop(0);
        }
    }

    private static void pass(HttpExchange ex, String target) throws IOException {
        // substring(1) drops the leading slash because target already ends with one; the query
        // string is kept.
        HttpURLConnection c = (HttpURLConnection) new URL(target + ex.getRequestURI().toString().substring(1)).openConnection();
        c.setRequestMethod(ex.getRequestMethod());
        // Only POST bodies are copied, with their Content-Type; other methods are sent on with no
        // body.
        if ("POST".equals(ex.getRequestMethod())) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
            try (OutputStream out = c.getOutputStream()) {
                out.write(ex.getRequestBody().readAllBytes());
            }
        }
        // The whole body is buffered so its exact length can go into the response headers.
        byte[] body = c.getInputStream().readAllBytes();
        ex.getResponseHeaders().set("Content-Type", c.getContentType());
        ex.sendResponseHeaders(c.getResponseCode(), body.length);
        ex.getResponseBody().write(body);
    }

    @Test
    public void noticeCheckRetriedThreeTimesThenToastAndInitFail() throws Exception {
        allDown = false;
        downPath = "yisdk/notice.json";
        WFUnityActivity activity = game.start();
        // Up to five settles, stopping once an init result arrives, give the retries time to run.
        for (int i = 0; i < 5 && game.last("initResult") == null; i++) {
            game.settle();
        }
        // Four tries: the first notice request and three retries, all answered 503.
        assertEquals(4, noticeTries.get());
        assertEquals(activity.getString(R.string.ks_base_ServerFail), ShadowToast.getTextOfLatestToast());
        assertEquals("fail", new JSONObject(game.last("initResult")).getString("result"));

        // Without init the SDK's own exit dialog asks; its exit button ends the game.
        activity.WFExit();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        TextView question = exit.findViewById(activity.getResources().getIdentifier("ks_base_notice_content", "id", activity.getPackageName()));
        assertEquals(activity.getString(R.string.ks_base_ExitGame_Confirm), question.getText().toString());
        // The right button ends the game, so the tap runs inside ExitTrap.expectExit; exitResult
        // then reads exit.
        ExitTrap.expectExit(() -> game.tap("ks_base_notice_right"));
        assertEquals("exit", game.last("exitResult"));
    }

    @Test
    public void wholeServerDownFailsInTheChannelInit() throws Exception {
        allDown = true;
        game.start();
        // With every path down, init fails before any notice request is made.
        assertEquals(0, noticeTries.get());
        JSONObject result = new JSONObject(game.last("initResult"));
        assertEquals("fail", result.getString("result"));
        // The data doubles as the assertion message, so a failure shows what init reported.
        assertTrue(result.getString("data"), result.getString("data").startsWith("渠道初始化失败"));
    }

    @Test
    public void unansweredQuestionnaireCheckIsNoSupportOnce() throws Exception {
        allDown = false;
        // Only the questionnaire status path fails; init and every other request pass through to
        // the server.
        downPath = "api/get-status";
        game.start();
        final List<String> heard = new CopyOnWriteArrayList<>();
        // The listener records each callback in a CopyOnWriteArrayList, which accepts adds from
        // other threads.
        NafCommonSdk.getInstance().isSupportQuestionnaire("12", "r1", new IsSupportQuestionnaireListener() {
            @Override
            public void support() {
                heard.add("support");
            }

            @Override
            public void noSupport(String msg) {
                heard.add(msg);
            }
        });
        // Settles until a callback arrives, at most ten times, then once more so a second callback
        // would also be caught.
        for (int i = 0; i < 10 && heard.isEmpty(); i++) {
            game.settle();
        }
        game.settle();
        // Expects exactly one noSupport with this message and no support call.
        assertEquals(Arrays.asList("服务器数据为空，当前等级不支持问卷调查系统"), heard);
    }
}
