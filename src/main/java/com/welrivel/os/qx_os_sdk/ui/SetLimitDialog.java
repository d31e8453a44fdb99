/*
 * Shows a title, an amount field and one action button in the welrivel_gift_dialog style. The
 * caller sets the texts and the click listener, then reads the entered value with getLimit.
 * getLimit trims spaces but does not check that the value is a number. The action button has no
 * default listener here, so the caller's listener decides whether to dismiss.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.util.ResIdManger;

/** Asks for a custom recharge-limit amount. */
public class SetLimitDialog extends Dialog {
    private TextView titleView;
    private EditText limitView;
    private Button actionView;

    public SetLimitDialog(Context context) {
        super(context, ResIdManger.getResId(context, "style", "welrivel_gift_dialog"));
        setContentView(ResIdManger.getLayoutResByName(context, "welrivel_dialog_set_limit"));
        titleView = (TextView) findViewById(ResIdManger.getResId(context, "id", "welrivel_limit_title"));
        limitView = (EditText) findViewById(ResIdManger.getResId(context, "id", "welrivel_limit_input"));
        actionView = (Button) findViewById(ResIdManger.getResId(context, "id", "welrivel_limit_action"));
    }

    /**
     * This String overload sits beside Dialog.setTitle(CharSequence) and writes to the layout's
     * title view, not the window title.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setAction(String action) {
        actionView.setText(action);
    }

    public void setActionClick(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    public String getLimit() {
        return limitView.getText().toString().trim();
    }
}
