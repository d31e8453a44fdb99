package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Reached by reflection from the account centre: true when guide info is stored, so the caller
 * opens GuideDialog.
 */
public class GuideDialogUtils {

    public static boolean toGuideDialog(Activity activity) {
        return !TextUtils.isEmpty(SharePreferencesUtil.getString(activity, "guideInfo"));
    }
}
