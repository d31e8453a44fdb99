/*
 * Tests the Google banner, interstitial and rewarded ad managers built on one Robolectric
 * activity. listener makes a dynamic proxy for any listener interface that records each call in
 * events, and drain runs the main looper before taking and clearing that list, so each check sees
 * the callbacks since the last drain. field reads a private field by reflection, searching
 * superclasses, to reach the ad objects and their SDK callbacks. The tests cover size mapping, the
 * banner's show, hide and destroy order, one show per loaded full-screen ad, builder checks on the
 * unit id, and failed loads passed on with their error codes.
 */
package com.welrivel.os.qx_os_sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConfig;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxAdSize;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxBannerAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxInterstitialAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxRewardedAdListener;
import com.welrivel.os.qx_os_sdk.ads.banner.GoogleBannerManager;
import com.welrivel.os.qx_os_sdk.ads.common.AdSizeUtils;
import com.welrivel.os.qx_os_sdk.ads.interstitial.GoogleInterstitialManager;
import com.welrivel.os.qx_os_sdk.ads.rewarded.GoogleRewardedAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    /** A listener of any ad listener interface that records each call as "name" or "name[args]". */
    private <T> T listener(Class<T> type) {
        // a is null for calls without arguments, giving a bare name such as onAdLoaded; with
        // arguments Arrays.toString gives names such as onAdFailedToLoad[3].
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            events.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
            return null;
        }));
    }

    private List<String> drain() {
        // Idling the main looper first runs callbacks the managers posted to it, which would
        // otherwise be missed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>(events);
        events.clear();
        return out;
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks from the runtime class up through each superclass, so an inherited field is found;
        // NoSuchFieldException is thrown only when no class declares it.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    @Test
    public void adSizeUtilsGivesBannerOrScreenWideAdaptiveSize() {
        assertSame(AdSize.BANNER, AdSizeUtils.getGoogleType(activity, QxAdSize.BANNER));
        DisplayMetrics m = activity.getResources().getDisplayMetrics();
        // BANNER_AUTO gives an adaptive size as wide as the screen in dp: 1080 pixels at density
        // 2.625, for example, gives 411.
        assertEquals((int) (m.widthPixels / m.density), AdSizeUtils.getGoogleType(activity, QxAdSize.BANNER_AUTO).getWidth());
    }

    @Test
    public void bannerShowsHidesAndIsDeadAfterDestroy() throws Exception {
        GoogleBannerManager banner = new GoogleBannerManager.Builder(activity).unitId("b").size(QxAdSize.BANNER)
                .layoutParams(AdConfig.BannerConfig.TOP).listener(listener(QxBannerAdListener.class)).build();
        // The banner's own view is read so its parent shows whether it is attached.
        View view = (View) field(banner, "adView");
        // A banner is ready right after build, even before load.
        assertTrue(banner.isReady());
        banner.load();
        assertEquals(Arrays.asList("onAdLoaded"), drain());
        banner.show();
        assertNotNull(view.getParent());
        banner.hide();
        assertNull(view.getParent());
        banner.show();
        banner.destory();
        assertNull(view.getParent());
        // The two shows each give onAdOpened, the hide and the destroy each give onAdClosed, and
        // destroy alone adds onAdRemove.
        assertEquals(Arrays.asList("onAdOpened", "onAdClosed", "onAdOpened", "onAdClosed", "onAdRemove"), drain());
        // After destory no call reaches the listener, as the empty drain checks.
        banner.load();
        banner.show();
        banner.hide();
        banner.destory();
        assertEquals(new ArrayList<String>(), drain());
    }

    @Test
    public void interstitialAndRewardedShowOnlyALoadedAdOnceThenLoadAgain() {
        AdManager interstitial = new GoogleInterstitialManager.Builder(activity).unitId("i")
                .listener(listener(QxInterstitialAdListener.class)).build();
        AdManager rewarded = new GoogleRewardedAdManager.Builder(activity).unitId("r")
                .listener(listener(QxRewardedAdListener.class)).build();
        // Both full-screen managers keep the same rule: show does nothing before a load, a loaded
        // ad shows once and is used up, and a new load makes it ready again.
        for (AdManager ad : Arrays.asList(interstitial, rewarded)) {
            ad.show();
            assertFalse(ad.isReady());
            assertEquals(new ArrayList<String>(), drain());
            ad.load();
            // The load callbacks are drained and discarded; only readiness matters here.
            drain();
            assertTrue(ad.isReady());
            ad.show();
            assertFalse(ad.isReady());
            assertFalse(drain().isEmpty());
            ad.show();
            assertEquals(new ArrayList<String>(), drain());
            ad.load();
            drain();
            assertTrue("a shown unit loads its next ad", ad.isReady());
        }
    }

    @Test
    public void buildersRejectAMissingUnitId() {
        // An empty, an unset and a null unit id are tried, one per manager type.
        List<Runnable> builds = Arrays.asList(
                () -> new GoogleBannerManager.Builder(activity).unitId("").build(),
                () -> new GoogleInterstitialManager.Builder(activity).build(),
                () -> new GoogleRewardedAdManager.Builder(activity).unitId(null).build());
        for (Runnable build : builds) {
            try {
                build.run();
                // Reaching fail means build accepted the id; the IllegalArgumentException catch is
                // the expected path.
                fail("built without a unit id");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void failedLoadsReachTheListenersWithTheirErrorCode() throws Exception {
        GoogleBannerManager banner = new GoogleBannerManager.Builder(activity).unitId("b")
                .listener(listener(QxBannerAdListener.class)).build();
        GoogleInterstitialManager interstitial = new GoogleInterstitialManager.Builder(activity).unitId("i")
                .listener(listener(QxInterstitialAdListener.class)).build();
        GoogleRewardedAdManager rewarded = new GoogleRewardedAdManager.Builder(activity).unitId("r")
                .listener(listener(QxRewardedAdListener.class)).build();
        ((AdListener) field(field(banner, "adView"), "adListener")).onAdFailedToLoad(3);
        ((AdListener) field(field(interstitial, "mInterstitialAd"), "adListener")).onAdFailedToLoad(2);
        ((RewardedAdLoadCallback) field(rewarded, "callback")).onRewardedAdFailedToLoad(1);
        // The failures are raised by calling each manager's own SDK callback, read through field,
        // so each code must reach the matching listener unchanged and in order.
        assertEquals(Arrays.asList("onAdFailedToLoad[3]", "onAdFailedToLoad[2]", "onRewardedAdFailedToLoad[1]"), drain());
    }
}
