/*
 * Tests the bind-phone page against the fake server, which stores each sent code in codes keyed by
 * phone number. The page is reached as row 5 of the account centre. The tests cover binding and
 * unbinding with the SMS code, the local checks on number and code, the wrong-code answer, and the
 * countdown thread that a code request starts. They also check that cancelling the unbind warning
 * leads to the password page.
 */
package com.welrivel.os.qx_os_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrivel.os.qx_os_sdk.ui.BindPhoneView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    /**
     * Builds 139 plus eight digits from the nano clock. For example, a remainder of 12345678 gives
     * 13912345678, and %08d pads shorter remainders with leading zeros.
     */
    private static String phone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    @Test
    public void bindsAndUnbindsWithTheSmsCode() {
        AccountFlow f = new AccountFlow().open();
        String phone = phone();
        f.row(5);
        f.game.type("welrivel_phone_number", phone);
        f.game.tap("welrivel_get_code");
        // The code is the one the server stored for this phone.
        f.game.type("welrivel_et_code", f.game.server.codes.get(phone));
        f.game.tap("welrivel_btn_bind");
        assertEquals(phone, f.account.mobile);
        assertEquals(f.text("ks_acc_bind_phone_ok"), f.shown("welrivel_hint_content"));
        f.game.tap("welrivel_hint_confirm");
        f.row(5);
        assertEquals(phone, f.shown("welrivel_phone_number"));
        // After binding, the number field shows the bound phone and is disabled.
        assertFalse(f.game.view("welrivel_phone_number").isEnabled());
        f.game.tap("welrivel_get_code_unbind");
        f.game.tap("welrivel_hint_confirm"); // the unbind warning: send the code
        // Unbinding reuses the code field and the bind button, and success clears mobile to empty.
        f.game.type("welrivel_et_code", f.game.server.codes.get(phone));
        f.game.tap("welrivel_btn_bind");
        assertEquals("", f.account.mobile);
        assertEquals(f.text("ks_acc_unbind_phone_ok"), f.shown("welrivel_hint_content"));
    }

    @Test
    public void wrongPhoneEmptyCodeAndWrongCodeShowTheirMessages() {
        AccountFlow f = new AccountFlow().open();
        String phone = phone();
        f.row(5);
        // A leading 2 fails the local phone check. The page toasts and sends no new send_code
        // request, so the count stays the same.
        long sent = f.requests("account/send_code");
        f.game.type("welrivel_phone_number", "2" + phone.substring(1));
        f.game.tap("welrivel_get_code");
        assertEquals(f.text("ks_PhoneNumberWrong"), f.toast());
        assertEquals(sent, f.requests("account/send_code"));
        f.game.type("welrivel_phone_number", phone);
        // Bind with no code typed is refused locally with the empty-code toast.
        f.game.tap("welrivel_btn_bind");
        assertEquals(f.text("ks_VerificationCodeCannotBeEmpty"), f.toast());
        f.game.tap("welrivel_get_code");
        String code = f.game.server.codes.get(phone);
        // Picks a six-digit code that is sure to differ from the real one.
        f.game.type("welrivel_et_code", code.equals("000000") ? "111111" : "000000");
        f.game.tap("welrivel_btn_bind");
        assertEquals("Wrong or expired verification code.", f.toast());
        assertEquals("", f.account.mobile);
    }

    @Test
    public void theCodeThreadEndsWithItsCountdown() throws Exception {
        AccountFlow f = new AccountFlow().open();
        f.row(5);
        f.game.type("welrivel_phone_number", phone());
        f.game.tap("welrivel_get_code");
        // Finds the countdown as a live thread with a BindPhoneView frame on its stack, and fails
        // if there is none.
        Thread countdown = Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> Arrays.stream(e.getValue()).anyMatch(s -> s.getClassName().startsWith(BindPhoneView.class.getName())))
                .map(Map.Entry::getKey).findFirst().orElseThrow(AssertionError::new);
        // Interrupts at most 500 times, 10 ms apart, which is about five seconds, until the thread
        // has exited.
        for (int i = 0; i < 500 && countdown.isAlive(); i++) {
            countdown.interrupt(); // ends the current second of the countdown at once
            Thread.sleep(10);
        }
        assertFalse(countdown.isAlive());
        f.game.settle();
        // After the thread ends and the looper settles, the button reads ks_GetAgain.
        assertEquals(f.text("ks_GetAgain"), f.shown("welrivel_get_code"));
    }

    @Test
    public void unbindWarningCanLeadToThePasswordChange() {
        AccountFlow f = new AccountFlow().login();
        // The phone is set on the server before the centre opens, so the page starts in the bound
        // state.
        f.account.mobile = phone();
        f.centre();
        f.row(5);
        f.game.tap("welrivel_get_code_unbind");
        // Cancelling the unbind warning opens the password change page, with its old-password
        // field shown.
        f.game.tap("welrivel_hint_cancel");
        assertEquals(f.text("ks_RevisePassword"), f.shown("welrivel_title"));
        assertTrue(f.game.view("welrivel_old_pwd").isShown());
    }
}
