/*
 * Dialog that takes its theme from the style resource welrivel_gift_dialog, found by name in the
 * app package, and adds no content.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.app.Dialog;
import android.content.Context;

public class DatePickerDialog extends Dialog {

    public DatePickerDialog(Context context) {
        super(context, context.getResources().getIdentifier("welrivel_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    private void init(Context context) {
    }

}
