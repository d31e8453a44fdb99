/*
 * Builds a dialog from a layout found by resource name, whose texts and button roles depend on the
 * type passed to show(int). The constructor stores the three texts and the listener, sets the
 * layout and hooks dismissal. show(int) then fills the views, wires both buttons to click and
 * displays the dialog. A button press closes the dialog and reports confirm or cancel, so the
 * listener hears both that callback and onDismiss for the same press.
 */
package com.welrivel.os.qx_os_base_sdk.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IDialogListener;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ResUtils;

/**
 * Notice dialog. show(type): 1 = notice (title, content) with one confirm button; 3 = exit confirm
 * (question, continue text, exit text); 4 = forced update (content, confirm text, exit text), not cancelable.
 * The listener (may be null) hears the buttons and every dismissal.
 */
public class NoticeDialog extends Dialog {

    /**
     * What these hold depends on the type: for 1 they are title and content, otherwise content,
     * left label and right label; type 1 reads only text1 and text2.
     */
    private final String text1, text2, text3;
    private final IDialogListener listener;

    public NoticeDialog(Activity activity, String text1, String text2, String text3, IDialogListener listener) {
        super(activity);
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(id("ks_base_dialog_notice", "layout"));
        // Runs for button presses, back presses and programmatic dismissals alike, so onDismiss
        // sees every close.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (NoticeDialog.this.listener != null) NoticeDialog.this.listener.onDismiss();
            }
        });
    }

    public void show(int type) {
        TextView title = (TextView) findViewById(id("ks_base_notice_title", "id"));
        TextView content = (TextView) findViewById(id("ks_base_notice_content", "id"));
        Button left = (Button) findViewById(id("ks_base_notice_left", "id"));
        Button right = (Button) findViewById(id("ks_base_notice_right", "id"));
        // Type 1 never calls setCancelable, so it keeps the Dialog default; any type other than 1
        // takes the else branch, and only 4 turns cancelling off.
        if (type == 1) {
            title.setText(text1);
            content.setText(text2);
            left.setText(getContext().getString(ResUtils.getInstance().getStringResByName("ks_base_Confirm")));
            right.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.GONE);
            content.setText(text1);
            left.setText(text2);
            right.setText(text3);
            setCancelable(type != 4);
        }
        // Type 3 puts "continue" on the left, so there the left button cancels and the right one confirms.
        final boolean leftConfirms = type != 3;
        // Example: type 3 makes leftConfirms false, so the left (continue) button reports
        // clickCancel and the right (exit) one clickConfirm; for 1 and 4 the left button confirms.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(leftConfirms);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(!leftConfirms);
            }
        });
        show();
    }

    private void click(boolean confirm) {
        // The dialog closes even when no listener is set.
        dismiss();
        if (listener == null) return;
        if (confirm) listener.clickConfirm();
        else listener.clickCancel();
    }

    /**
     * getIdentifier returns 0 when the app package has no resource of that name and type.
     */
    private int id(String name, String type) {
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }
}
