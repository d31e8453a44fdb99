/*
 * Builds a modal hint in the welrivel_gift_dialog style, with its layout and ids looked up by name
 * through ResIdManger. The constructor sets the content text and then passes each of the two
 * buttons to initButton. A button whose text is null is hidden, and a button without a listener
 * dismisses the dialog when clicked.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.util.ResIdManger;

/**
 * Title/content dialog with a confirm button and an optional second one (hidden when its text is
 * null). A null listener makes a button just close the dialog.
 */
public class BaseHintDialog extends Dialog {

    public BaseHintDialog(Context context, String content, String confirm, View.OnClickListener onConfirm,
                          String cancel, View.OnClickListener onCancel) {
        super(context, ResIdManger.getResId(context, "style", "welrivel_gift_dialog"));
        setContentView(ResIdManger.getLayoutResByName(context, "welrivel_dialog_hint"));
        ((TextView) findViewById(ResIdManger.getResId(context, "id", "welrivel_hint_content"))).setText(content);
        initButton(context, "welrivel_hint_confirm", confirm, onConfirm);
        initButton(context, "welrivel_hint_cancel", cancel, onCancel);
    }

    private void initButton(Context context, String idName, String text, View.OnClickListener listener) {
        Button button = (Button) findViewById(ResIdManger.getResId(context, "id", idName));
        // GONE rather than INVISIBLE, so a hidden cancel button takes no room in the layout; the
        // setText below still runs with null.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
        // A listener from the caller replaces the default dismiss, so that listener must close the
        // dialog itself if it should close.
        button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
