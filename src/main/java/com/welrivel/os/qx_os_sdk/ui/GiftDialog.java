/*
 * A dialog that shows a gift code, with a title, body text, a copy button and a close icon. It
 * uses a style and layout found by name at runtime. Callers fill the text through the setters and
 * attach their own copy action with setCopyCodeClick. The close icon only dismisses the dialog.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class GiftDialog extends Dialog {

    TextView copyCodeView;
    public TextView title;
    public TextView content;
    private ImageView closeView;
    public TextView giftCodeView;

    public GiftDialog(Context context) {
        // The style id is looked up by name in the app's package; if no such style exists,
        // getIdentifier returns 0 and Dialog falls back to its default theme.
        super(context, context.getResources().getIdentifier("welrivel_gift_dialog", "style", context.getPackageName()));
        init(context);
    }


    /**
     * findViewById only works after setContentView, so the lookups must follow it. If the layout
     * has no iv_close view, closeView is null and the listener line throws.
     */
    public void init(Context context) {
        setContentView(context.getResources().getIdentifier("welrivel_dialog_gift", "layout", context.getPackageName()));

        copyCodeView = (TextView) findViewById(context.getResources().getIdentifier("copy_code", "id", getContext().getPackageName()));
        title = (TextView) findViewById(context.getResources().getIdentifier("title", "id", getContext().getPackageName()));
        content = (TextView) findViewById(context.getResources().getIdentifier("content", "id", getContext().getPackageName()));
        giftCodeView = (TextView) findViewById(context.getResources().getIdentifier("gift_code", "id", getContext().getPackageName()));
        closeView = (ImageView) findViewById(context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));

        // A tap outside no longer closes the dialog; the close icon still does, and so does the
        // back key, because the dialog stays cancelable.
        setCanceledOnTouchOutside(false);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text goes
     * to the title TextView and not to the window title.
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setContent(String content) {
        this.content.setText(content);
    }

    public void setCode(String code) {
        giftCodeView.setText(code);
    }

    /**
     * This sets the text of the copy-code button, not of the close icon.
     */
    public void setCloseText(String copy) {
        copyCodeView.setText(copy);
    }

    public void setCopyCodeClick(View.OnClickListener listener) {
        copyCodeView.setOnClickListener(listener);
    }
}
