/*
 * Follows the floating account-centre button on the game activity through login and logout. The
 * button is first seen after a login followed by a pause and resume, and clicking it starts
 * AccountActivity. It is removed on pause, and once the user has logged out it stays absent across
 * resumes.
 */
package com.welrivel.os.qx_os_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;


import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.zentevan.unitypack.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    /**
     * Scans only the content view's direct children for a Button labelled ks_AccountCenter, and
     * returns null when there is none.
     */
    private static View floatView(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        String label = a.getString(ResIdManger.getStringResByName(a, "ks_AccountCenter"));
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void shownWhileLoggedInAndOpensTheAccountCentre() throws Exception {
        GameHarness game = LoginFlow.start();
        Activity a = game.game();
        Instrumentation ins = new Instrumentation();
        assertNull(floatView(a));
        game.server.addAccount("float_a", "pw555555");
        LoginFlow.form(game, "float_a", "pw555555");
        assertNotNull(LoginFlow.userId(game));
        // A pause and resume after login brings the button up.
        ins.callActivityOnPause(a);
        ins.callActivityOnResume(a);
        assertNotNull(floatView(a));
        floatView(a).performClick();
        // The click's target is read from the shadow application's next started intent.
        assertEquals(AccountActivity.class.getName(), shadowOf(game.app).getNextStartedActivity().getComponent().getClassName());
        ins.callActivityOnPause(a);
        assertNull(floatView(a));
        ins.callActivityOnResume(a);
        // After logout the button stays gone, including across a further pause and resume.
        LoginFlow.logout(game);
        assertNull(floatView(a));
        ins.callActivityOnPause(a);
        ins.callActivityOnResume(a);
        assertNull(floatView(a));
    }
}
