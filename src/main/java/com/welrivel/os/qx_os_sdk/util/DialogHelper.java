package com.welrivel.os.qx_os_sdk.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper {

    /**
     * Returns a progress dialog that is already showing.
     */
    public static Dialog showProgress(Context context, String msg, boolean cancelable) {
        return ProgressDialog.show(context, null, msg, true, cancelable);
    }
}
