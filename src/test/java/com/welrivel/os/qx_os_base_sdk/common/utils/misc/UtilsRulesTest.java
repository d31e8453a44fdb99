/*
 * Robolectric tests that pin down the edge rules of three helpers. TimeUtils.checkDownTime decides
 * whether the current moment falls inside a start/end window. GsonUtil.GsonToBean returns null,
 * instead of throwing, on bad JSON. PermissionUtils turns a permission answer into a single
 * callback. The time tests build every input through the at helper with TimeUtils.FORMAT, so they
 * rely on checkDownTime parsing the same pattern. The permission test drives the PermissionUtils
 * singleton through a real activity and reads the request back from the activity's shadow.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    /**
     * Formats with the helper's own pattern and a fixed Locale.US, so the text does not vary with
     * the device locale.
     */
    private static String at(long millis) {
        return new SimpleDateFormat(TimeUtils.FORMAT, Locale.US).format(new Date(millis));
    }

    @Test
    public void downTimeIsOnOnlyInsideTheWindow() {
        long now = System.currentTimeMillis(), min = 60_000;
        // A window of one minute on either side of now is on. A start of now counts too, because
        // the formatted start is at or just before the moment checkDownTime reads the clock.
        assertTrue(TimeUtils.checkDownTime(at(now - min), at(now + min)));
        assertTrue(TimeUtils.checkDownTime(at(now), at(now + min)));
        // Windows lying wholly in the past or wholly in the future are off. So is a reversed
        // window whose start is after its end, even though now lies between the two.
        assertFalse(TimeUtils.checkDownTime(at(now - 2 * min), at(now - min)));
        assertFalse(TimeUtils.checkDownTime(at(now + min), at(now + 2 * min)));
        assertFalse(TimeUtils.checkDownTime(at(now + min), at(now - min)));
    }

    @Test
    public void downTimeIsOffForMissingOrBadTimes() {
        long now = System.currentTimeMillis(), min = 60_000;
        // Empty, null and non-date text all give false rather than throwing.
        assertFalse(TimeUtils.checkDownTime("", at(now + min)));
        assertFalse(TimeUtils.checkDownTime(at(now - min), null));
        assertFalse(TimeUtils.checkDownTime("yesterday", at(now + min)));
        // Replacing dashes with slashes leaves text that no longer matches FORMAT, so parsing
        // fails and the answer is false.
        assertFalse(TimeUtils.checkDownTime(at(now - min).replace('-', '/'), at(now + min)));
    }

    @Test
    public void gsonToBeanGivesNullForBadJson() {
        // Null, empty, truncated, array and wrong-type input all come back as null. Only the last
        // object, which has a numeric dataType, maps, and its roleId is read back.
        assertNull(GsonUtil.GsonToBean(null, NafUserExtraData.class));
        assertNull(GsonUtil.GsonToBean("", NafUserExtraData.class));
        assertNull(GsonUtil.GsonToBean("{\"dataType\":", NafUserExtraData.class));
        assertNull(GsonUtil.GsonToBean("[1,2]", NafUserExtraData.class));
        // A string where the bean expects a number counts as bad input as well, so the result is
        // null.
        assertNull(GsonUtil.GsonToBean("{\"dataType\":\"three\"}", NafUserExtraData.class));
        assertEquals("r1", GsonUtil.GsonToBean("{\"dataType\":3,\"roleId\":\"r1\"}", NafUserExtraData.class).getRoleId());
    }

    @Test
    public void permissionAnswerEndsInOneCallback() {
        // setup() takes the activity through create, start and resume, so that it can make
        // permission requests.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        PermissionUtils permissions = PermissionUtils.getInstance();
        permissions.setPermissionCallback(new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                heard.add("granted");
            }

            @Override
            public void onDeny() {
                heard.add("denied");
            }
        });
        // CAMERA is added twice. The request read back lists it only once, so duplicate
        // permissions are dropped.
        permissions.addPermissions(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.CAMERA));
        permissions.checkPermissions(activity, false);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // An answer that carries a different request code is ignored, and no callback fires.
        permissions.onRequestPermissionsResult(activity, asked.requestCode + 1, asked.requestedPermissions, denied);
        assertEquals(new ArrayList<String>(), heard);
        // The same denial is delivered twice but yields a single denied entry. Once a request has
        // been answered, a repeated result for it is not reported again.
        permissions.onRequestPermissionsResult(activity, asked.requestCode, asked.requestedPermissions, denied);
        permissions.onRequestPermissionsResult(activity, asked.requestCode, asked.requestedPermissions, denied);
        assertEquals(Arrays.asList("denied"), heard);
    }
}
