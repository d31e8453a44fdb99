/*
 * Tests Utils.emailValidation with accepted addresses that use dots, plus tags, underscores and
 * hyphens, and with rejected ones: null, empty, no @, no dot in the domain, empty local part,
 * double @, spaces and an empty domain label.
 */
package com.welrivel.os.qx_os_sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Utils.emailValidation (phoneValidation is covered through the login views' tests). */
@RunWith(RobolectricTestRunner.class)
public class UtilsEmailTest {

    @Test
    public void emailValidation() {
        for (String ok : new String[]{"a@b.co", "first.last+tag@mail.example.com", "x_1@sub-domain.cn"}) {
            assertTrue(ok, Utils.emailValidation(ok));
        }
        for (String bad : new String[]{null, "", "plain", "a@b", "@b.com", "a@@b.com", "a b@c.com", "a@b.com ", "a@.com"}) {
            assertFalse(bad, Utils.emailValidation(bad));
        }
    }
}
