/*
 * Exercises the NafCommonSdk singleton against a GameHarness. The harness's fake server answers
 * the SDK's network calls, and its flags are flipped by the tests and restored in finally blocks.
 * Questionnaire answers reach the listener asynchronously, so the test settles the harness until
 * the expected number of answers has arrived. Other tests read channel data, dispatch optcApi
 * calls by method name onto the channel module, and follow a WFUnityActivity's lifecycle into the
 * floating account button and the change-user receiver. The last test confirms that a language in
 * the init answer switches both the activity locale and the application locale.
 */
package com.welrivel.os.qx_os_base_sdk.shell.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.welrivel.os.qx_os_base_sdk.common.bean.IsSupportQuestionnaireListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.QuestionnaireBean;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;
import com.welrivel.os.qx_os_base_sdk.shell.module.ModuleFactory;
import com.zentevan.unitypack.GameHarness;
import com.zentevan.unitypack.R;
import com.zentevan.unitypack.WFUnityActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ks.os.sdk.channel.qx.Qx;

@RunWith(RobolectricTestRunner.class)
public class NafCommonSdkTest {
    private final GameHarness game = new GameHarness();
    private final NafCommonSdk sdk = NafCommonSdk.getInstance();

    @Test
    public void questionnaireSupportFollowsTheServerFlag() {
        game.start();
        // CopyOnWriteArrayList is used because callbacks may arrive on another thread while
        // settleUntil reads the size.
        final List<String> heard = new CopyOnWriteArrayList<>();
        IsSupportQuestionnaireListener listener = new IsSupportQuestionnaireListener() {
            @Override
            public void support() {
                heard.add("support");
            }

            @Override
            public void noSupport(String msg) {
                heard.add("no: " + msg);
            }
        };
        // These two calls together add only the single support entry to heard.
        sdk.isSupportQuestionnaire("", "r1", listener);
        sdk.isSupportQuestionnaire("12", "r1", listener);
        settleUntil(heard, 1);
        // With the server flag off, the third call is answered through noSupport, carrying the
        // server's message.
        game.server.questionnaire = false;
        try {
            sdk.isSupportQuestionnaire("12", "r1", listener);
            settleUntil(heard, 2);
        } finally {
            // Restored in finally, so that a failed assert does not leave the server flag off.
            game.server.questionnaire = true;
        }
        assertEquals(Arrays.asList("support", "no: 后台控制当前等级不支持问卷调查系统"), heard);
    }

    @Test
    public void questionnaireUrlCarriesAppIdAndRole() {
        game.start();
        // The query carries appid=101, followed by user id, role id, role name, role level, server
        // id and server name in the QuestionnaireBean constructor order, and the URL ends with #/.
        // A null bean yields an empty string.
        assertEquals(game.server.baseUrl() + "?appid=101&user_id=u7&role_id=r1&role_name=Hero&role_level=12&server_id=3&server_name=S3#/",
                sdk.getQuestionnaireUrl(new QuestionnaireBean("u7", "r1", "Hero", "12", "3", "S3")));
        assertEquals("", sdk.getQuestionnaireUrl(null));
    }

    @Test
    public void channelInfoComesFromTheModuleAndConfig() {
        assertEquals(1, sdk.getChannelId());
        assertEquals("daqian", sdk.getChannelName());
        assertEquals("1.5", sdk.getChannelVersion());
        assertEquals("1001", sdk.getPackageId());
    }

    @Test
    public void optcApiCallsTheNamedMethodOnTheModule() {
        // This is the object that optcApi dispatches onto, so changes made through optcApi can be
        // read back from it directly.
        ICommonInterface module = ModuleFactory.getInstance().getChannelModule(game.app);
        try {
            // An unknown method name is dropped without throwing.
            sdk.optcApi("noSuchMethod", "x");
            // setModuleName is found on the module by its name and receives the string argument,
            // which getModuleName then returns.
            sdk.optcApi("setModuleName", "ks.os.sdk.channel.qx.Missing");
            assertEquals("ks.os.sdk.channel.qx.Missing", module.getModuleName());
            // The module's class is now looked up under a name that does not exist: the call is dropped.
            sdk.optcApi("setModuleName", Qx.class.getName());
            assertEquals("ks.os.sdk.channel.qx.Missing", module.getModuleName());
        } finally {
            // Reset directly on the module, because optcApi can no longer reach it once the name
            // points at a missing class.
            module.setModuleName(Qx.class.getName());
        }
    }

    @Test
    public void activityLifecycleReachesTheModule() throws Exception {
        // Both permissions are granted before the activity is built, so setup runs with them
        // already held.
        shadowOf(game.app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<WFUnityActivity> controller = Robolectric.buildActivity(WFUnityActivity.class).setup();
        game.activities.push(controller.get());
        game.settle();
        controller.get().WFLogin();
        game.settle();
        // Fast register logs a new account in, and the loginResult message that the game receives
        // reports success.
        game.tap("welrivel_login_account_fast_register");
        assertEquals("success", new JSONObject(game.last("loginResult")).getString("result"));
        // Login registers at least one receiver for the change-user action. The count is kept so
        // the test can check that destroy removes exactly one.
        int receivers = changeUserReceivers();
        assertTrue(receivers > 0);

        // The floating account button leaves the content view on pause and comes back on resume.
        controller.pause();
        assertFalse(hasAccountButton(controller.get()));
        controller.resume();
        assertTrue(hasAccountButton(controller.get()));
        // A full pause, stop and destroy unregisters one change-user receiver, leaving receivers -
        // 1.
        controller.pause().stop().destroy();
        assertEquals(receivers - 1, changeUserReceivers());
    }

    @Test
    public void initAnswerLanguageSwitchesTheLocale() {
        // The server sends fr in its init answer. It is reset to null in finally, so later starts
        // carry no language.
        game.server.language = "fr";
        try {
            game.start();
        } finally {
            game.server.language = null;
        }
        // Both the game activity's configuration and the application's configuration now report fr
        // as their first locale.
        assertEquals("fr", game.game().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("fr", game.app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /**
     * Settles at most ten times and stops as soon as heard reaches size. It never fails by itself;
     * a list that stays short is caught by the caller's assert.
     */
    private void settleUntil(List<String> heard, int size) {
        for (int i = 0; i < 10 && heard.size() < size; i++) {
            game.settle();
        }
    }

    /**
     * Counts the receivers that the shadow application holds for the change-user action.
     */
    private int changeUserReceivers() {
        return shadowOf(game.app).getReceiversForIntent(new Intent("cn.welrivel.change.user")).size();
    }

    /**
     * Looks only at the direct children of the content view for a Button whose text equals the
     * account-centre label.
     */
    private static boolean hasAccountButton(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        String text = activity.getString(R.string.ks_AccountCenter);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof Button && text.contentEquals(((Button) content.getChildAt(i)).getText())) {
                return true;
            }
        }
        return false;
    }
}
