/*
 * Robolectric tests of the ad calls WFUnityActivity offers the game. WFInitADs registers units
 * from JSON, and load, show, hide and destroy go through call(), which settles the looper after
 * each one. Results are checked in printed ad SDK output, in views added to the activity's content
 * frame, in the messages the game receives and in toasts. Output is captured once per class
 * because the ad SDKs start when the application is created, before each test's GameHarness
 * exists.
 */
package com.zentevan.unitypack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Static and never reset, so it holds the output of every test in this class run so far.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private GameHarness game;
    private WFUnityActivity unity;

    /** Captures System.out from before the application (and its ad SDK init) is created. */
    @BeforeClass
    public static void captureOut() {
        final PrintStream sys = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Each byte still reaches the previous stream as well as the buffer.
                sys.write(b);
                synchronized (OUT) {
                    OUT.write(b);
                }
            }
        }, true));
    }

    private static String out() {
        synchronized (OUT) {
            return OUT.toString();
        }
    }

    @Before
    public void setUp() {
        game = new GameHarness();
        unity = game.start();
        // Drops the messages from start-up so each test sees only its own events.
        game.messages.clear();
    }

    private void call(String method, String unit) {
        // Any name other than load, show or hide, including "destroy", calls WFADDestory.
        switch (method) {
            case "load":
                unity.WFLoadInterstitial(unit);
                break;
            case "show":
                unity.WFADShow(unit);
                break;
            case "hide":
                unity.WFADHide(unit);
                break;
            default:
                unity.WFADDestory(unit);
        }
        game.settle();
    }

    private List<View> content(Class<?> type) {
        // Only direct children of the content frame are searched, in child order.
        ViewGroup content = unity.findViewById(android.R.id.content);
        List<View> found = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                found.add(content.getChildAt(i));
            }
        }
        return found;
    }

    @Test
    public void adSdksStartWithTheAppAndEachUnitGetsItsGoogleManager() {
        assertTrue(out().contains("MobileAds initialize"));
        // The AppLovin start is looked for in the android.util.Log entries that ShadowLog
        // collects.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("AppLovin")));
        unity.WFInitADs("{\"banner\":[{\"type\":\"0\",\"unitID\":\"b-top\"},{\"type\":\"1\",\"unitID\":\"b-bottom\"}],"
                + "\"reward\":[{\"type\":\"0\",\"unitID\":\"r-1\"}],\"interstitial\":[{\"type\":\"0\",\"unitID\":\"i-1\"}]}");
        for (String unit : Arrays.asList("b-top", "b-bottom", "r-1", "i-1")) {
            call("load", unit);
        }
        DisplayMetrics m = unity.getResources().getDisplayMetrics();
        // The banner size is the screen width in dp, truncated, by 50; for example 1080 px at
        // density 2.625 gives 411x50.
        assertTrue(out().contains("AdView loadAd b-top " + (int) (m.widthPixels / m.density) + "x50"));
        assertTrue(out().contains("RewardedAd loadAd r-1") && out().contains("InterstitialAd loadAd i-1"));
        call("show", "b-top");
        call("show", "b-bottom");
        List<View> banners = content(AdView.class);
        assertEquals(2, banners.size());
        // The banners were shown in this order, so child 0 is b-top: type "0" lands at the top and
        // "1" at the bottom.
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) banners.get(0).getLayoutParams()).gravity);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banners.get(1).getLayoutParams()).gravity);
    }

    @Test
    public void loadShowHideDestroyEventsReachTheGame() {
        unity.WFInitADs("{\"banner\":[{\"type\":\"1\",\"unitID\":\"b-1\"}],\"reward\":[{\"type\":\"0\",\"unitID\":\"r-1\"}],"
                + "\"interstitial\":[{\"type\":\"0\",\"unitID\":\"i-1\"}]}");
        for (String step : new String[]{"load b-1", "load r-1", "load i-1", "show b-1", "hide b-1", "destroy b-1", "show r-1", "show i-1"}) {
            // Each step splits at the space into the call() name and the unit.
            call(step.split(" ")[0], step.split(" ")[1]);
        }
        // A rewarded show sends the earned reward between its opened and closed events.
        assertEquals(Arrays.asList("onADBannerLoaded b-1", "onADRewardLoaded r-1", "onADInterstitialLoaded i-1",
                "onADBannerOpened b-1", "onADBannerClosed b-1", "onADBannerRemove b-1",
                "onADRewardOpened r-1", "adRewardUserEarnedReward {\"unitID\":\"r-1\",\"type\":\"coins\",\"amount\":1}", "onADRewardClosed r-1",
                "onADInterstitialOpened i-1", "onADInterstitialClosed i-1"), game.messages);
    }

    @Test
    public void anUnreadyUnitShowsTheLoadingViewForTheLoadingTimeThenTheAdOrATip() throws Exception {
        unity.WFInitADs("{\"interstitial\":[{\"type\":\"0\",\"unitID\":\"i-1\"},{\"type\":\"0\",\"unitID\":\"i-2\"}]}");
        // With a loading time of 1, the loading view is up after the first idle and gone after
        // 1100 ms of clock.
        unity.WFSetLoadingTime(1);
        // Unity calls from its own thread, so the main looper must be idled after the join for the
        // posted UI work to run.
        Thread unityThread = new Thread(() -> unity.WFADShow("i-1")); // Unity calls from its own thread
        unityThread.start();
        unityThread.join();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content(LoadingView.class).size());
        assertTrue(((ViewGroup) content(LoadingView.class).get(0)).getChildCount() > 0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, content(LoadingView.class).size());
        // The unready unit ends in the ks_admob_tips toast once the loading time has passed.
        assertEquals(unity.getString(unity.getResources().getIdentifier("ks_admob_tips", "string", unity.getPackageName())),
                ShadowToast.getTextOfLatestToast());

        // Shown before it is loaded, i-2 still plays once loading finishes, with no loading view
        // and no second toast.
        unity.WFADShow("i-2");
        unity.WFLoadInterstitial("i-2");
        game.settle();
        assertEquals(0, content(LoadingView.class).size());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList("onADInterstitialLoaded i-2", "onADInterstitialOpened i-2", "onADInterstitialClosed i-2"), game.messages);
    }

    /** Records the calls WFUnityActivity makes on a unit. */
    private static class FakeAd implements AdManager {
        /**
         * isReady reports this fixed value, and the other methods only record their name.
         */
        final boolean ready;
        final List<String> calls = new ArrayList<>();

        FakeAd(boolean ready) {
            this.ready = ready;
        }

        public void load() {
            calls.add("load");
        }

        public void show() {
            calls.add("show");
        }

        public void hide() {
            calls.add("hide");
        }

        public boolean isReady() {
            return ready;
        }

        public void destory() {
            calls.add("destory");
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void hideAndDestroyActOnlyOnAReadyUnitAndUnknownUnitsAreIgnored() throws Exception {
        unity.WFInitADs("{}");
        // WFInitADs("{}") registers no units, so the fakes go straight into the private map_AD.
        Field f = WFUnityActivity.class.getDeclaredField("map_AD");
        f.setAccessible(true);
        FakeAd ready = new FakeAd(true), unready = new FakeAd(false);
        ((Map<String, AdManager>) f.get(unity)).put("ready", ready);
        ((Map<String, AdManager>) f.get(unity)).put("unready", unready);
        // Sixteen calls: each method on the ready unit, the unready unit, an unknown id and an
        // empty id.
        for (String method : new String[]{"hide", "destroy", "load", "show"}) {
            for (String unit : new String[]{"ready", "unready", "unknown", ""}) {
                call(method, unit);
            }
        }
        // The ready unit gets every call, the unready one only load, and unknown ids nothing; no
        // message reaches the game and only one toast shows across all sixteen calls.
        assertEquals(Arrays.asList("hide", "destory", "load", "show"), ready.calls);
        assertEquals(Arrays.asList("load"), unready.calls);
        assertTrue(game.messages.isEmpty());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
