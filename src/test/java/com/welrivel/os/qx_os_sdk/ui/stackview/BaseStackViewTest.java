/*
 * Tests the input checks of BaseStackView on an anonymous subclass bound to a Robolectric
 * activity. Each rejected input must return false and show a set toast, read back through
 * ShadowToast, and each accepted input returns true.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseStackViewTest {
    private Activity a;
    private BaseStackView v;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
        v = new BaseStackView(a, "welrivel_real_name_add") {
        };
    }

    private static void toast(String text) {
        // Only the latest toast is compared, so each call must be followed at once by its check.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userNameAndPassword() {
        assertFalse(v.userNameAndPasswordValidation(0, a, "", "pw"));
        toast("Please enter the account");
        assertFalse(v.userNameAndPasswordValidation(0, a, "name", ""));
        toast("Please enter the password");
        assertTrue(v.userNameAndPasswordValidation(0, a, "name", "pw"));
    }

    @Test
    public void phone() {
        // Rejected are empty, 10 and 12 digits, 11 digits starting with 2, and one with a letter;
        // the accepted case is 11 digits starting with 1.
        for (String bad : new String[]{"", "1381234567", "138123456789", "23812345678", "1381234567a"}) {
            assertFalse(bad, v.phoneValidation(a, bad));
            toast("Please enter a valid phone number");
        }
        assertTrue(v.phoneValidation(a, "13812345678"));
    }

    @Test
    public void phoneAndCode() {
        // The phone is checked before the code, so a bad phone gives the phone message even though
        // the code is filled in.
        assertFalse(v.phoneAndCodeValidation(a, "12345", "123456"));
        toast("Please enter a valid phone number");
        assertFalse(v.phoneAndCodeValidation(a, "13812345678", ""));
        toast("Please enter the verification code");
        assertTrue(v.phoneAndCodeValidation(a, "13812345678", "123456"));
    }

    @Test
    public void realNameAndIdNumber() {
        assertFalse(v.realNameAndIdNumberValidation(a, "", "110101199003071234"));
        toast("Please enter your real name");
        // Rejected are empty, 17 and 19 characters, and 18 ending in Y; accepted below are 18
        // ending in lowercase x and 15 digits.
        for (String bad : new String[]{"", "11010119900307123", "1101011990030712345", "11010119900307123Y"}) {
            assertFalse(bad, v.realNameAndIdNumberValidation(a, "Li Lei", bad));
            toast("Please enter a valid ID number");
        }
        assertTrue(v.realNameAndIdNumberValidation(a, "Li Lei", "11010119900307123x"));
        assertTrue(v.realNameAndIdNumberValidation(a, "Li Lei", "110101900307123"));
    }

    @Test
    public void failedLoginResultShowsItsMessage() {
        // A response with a nonzero code shows its msg, and a null response shows the network
        // message.
        assertFalse(v.dealLoginOrRegisterResult(0, a, "{\"code\":1,\"msg\":\"Wrong password.\"}", null));
        toast("Wrong password.");
        assertFalse(v.dealLoginOrRegisterResult(1, a, null, null));
        toast("Request failed, please check the network");
        // For request 6 with code 2 no toast is shown, so the count stays the same.
        int shown = ShadowToast.shownToastCount();
        assertFalse(v.dealLoginOrRegisterResult(6, a, "{\"code\":2,\"msg\":\"This user does not exist.\"}", null));
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
