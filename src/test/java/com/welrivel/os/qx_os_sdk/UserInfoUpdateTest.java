/*
 * Tests the profile form opened from the account centre: zone and birthday are chosen with
 * numbered pickers, gender and job with spinners, and saving posts them through
 * account/update_info. pick sets welrivel_picker_1, _2 and so on from its arguments in order and
 * confirms; select finds a spinner item by its text and calls the spinner's listener itself before
 * setting the selection. The checks cover saved values, refusal of a future birthday, gender then
 * job being required, and stored values leading the spinners.
 */
package com.welrivel.os.qx_os_sdk;

import static org.junit.Assert.assertEquals;

import android.widget.NumberPicker;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UserInfoUpdateTest {

    private static AccountFlow openInfo(AccountFlow f) {
        f.open();
        f.game.tap("welrivel_user_info_update");
        return f;
    }

    private static void pick(AccountFlow f, int... values) {
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) f.game.view("welrivel_picker_" + (i + 1))).setValue(values[i]);
        }
        f.game.tap("welrivel_picker_ok");
    }

    private static void select(AccountFlow f, String spinner, String item) {
        Spinner s = (Spinner) f.game.view(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (item.equals(s.getItemAtPosition(i))) {
                // Calling the listener directly makes the form record the choice without depending
                // on when the spinner itself notifies.
                s.getOnItemSelectedListener().onItemSelected(s, null, i, i);
                s.setSelection(i);
                return;
            }
        }
        throw new AssertionError(item + " not in " + spinner);
    }

    @Test
    public void savesPickedZoneBirthdayGenderAndJob() {
        AccountFlow f = openInfo(new AccountFlow());
        f.game.tap("welrivel_area");
        pick(f, 0, 1);
        assertEquals("GuangdongShenzhen", f.shown("welrivel_tv_zone"));
        f.game.tap("welrivel_birthday");
        // The three pickers give year, month and day, shown as 1990-05-20.
        pick(f, 1990, 5, 20);
        assertEquals("1990-05-20", f.shown("welrivel_tv_birthday"));
        select(f, "welrivel_gender", f.text("ks_Female"));
        select(f, "welrivel_job", "Engineer");
        f.game.tap("welrivel_update");
        assertEquals(f.text("ks_acc_save_info_ok"), f.shown("welrivel_hint_content"));
        // Female is saved as gender "0", and the zone is stored split into province and city.
        assertEquals("Guangdong/Shenzhen/1990-05-20/0/Engineer", f.account.province + "/" + f.account.city + "/"
                + f.account.birthday + "/" + f.account.gender + "/" + f.account.job);
    }

    @Test
    public void futureBirthdayIsRefused() {
        AccountFlow f = openInfo(new AccountFlow());
        f.game.tap("welrivel_birthday");
        NumberPicker year = (NumberPicker) f.game.view("welrivel_picker_1");
        // The year picker is widened by one so next year can be picked at all; the form must still
        // refuse it.
        year.setMaxValue(year.getMaxValue() + 1);
        pick(f, Calendar.getInstance().get(Calendar.YEAR) + 1);
        assertEquals(f.text("ks_BirthdayCannotBeTheFuture"), f.toast());
        assertEquals("", f.shown("welrivel_tv_birthday"));
    }

    @Test
    public void saveNeedsGenderThenJob() {
        AccountFlow f = openInfo(new AccountFlow());
        // No save request may go out while gender or job is missing, shown by the unchanged
        // request count.
        long saves = f.requests("account/update_info");
        f.game.tap("welrivel_update");
        assertEquals(f.text("ks_SelectGender"), f.toast());
        select(f, "welrivel_gender", f.text("ks_Male"));
        f.game.tap("welrivel_update");
        assertEquals(f.text("ks_SelectProfession"), f.toast());
        assertEquals(saves, f.requests("account/update_info"));
    }

    /** Stored gender and job lead their spinners (the job swapped with the first entry) and save as they are. */
    @Test
    public void storedFieldsLeadAndSaveUnchangedOnEachOpening() {
        AccountFlow f = new AccountFlow().login();
        f.account.gender = "0";
        f.account.job = "Teacher";
        f.account.province = "Beijing";
        // The form is opened twice, closed in between, so stored values must lead the spinners
        // again on the second opening.
        for (int opening = 0; opening < 2; opening++) {
            f.centre();
            f.game.tap("welrivel_user_info_update");
            Spinner gender = (Spinner) f.game.view("welrivel_gender"), job = (Spinner) f.game.view("welrivel_job");
            assertEquals(f.text("ks_Female"), gender.getItemAtPosition(0));
            // Teacher leads, and Engineer, swapped out of first place, follows it.
            assertEquals("Teacher|Engineer|Student|Doctor|Other", String.join("|", items(job)));
            assertEquals("Beijing", f.shown("welrivel_tv_zone"));
            f.game.tap("welrivel_area");
            // With Beijing stored as province, the first zone picker offers 3 values.
            assertEquals(3, ((NumberPicker) f.game.view("welrivel_picker_1")).getDisplayedValues().length);
            f.game.tap("welrivel_picker_cancel");
            if (opening == 0) {
                f.game.tap("welrivel_close");
            }
        }
        // The server fields are cleared before saving, so the result shows the form posted its
        // stored values unchanged.
        f.account.gender = f.account.job = f.account.province = "";
        f.game.tap("welrivel_update");
        assertEquals("0/Teacher/Beijing", f.account.gender + "/" + f.account.job + "/" + f.account.province);
    }

    private static String[] items(Spinner s) {
        String[] a = new String[s.getCount()];
        for (int i = 0; i < a.length; i++) {
            a[i] = String.valueOf(s.getItemAtPosition(i));
        }
        return a;
    }
}
