/*
 * Shows a tips dialog whose layout and views are looked up by resource name once, in the
 * constructor, and kept in final fields. Callers fill the texts through the setters, set the
 * confirm listener and then call show(). The action button closes the dialog and then calls the
 * listener, while the cancel button only closes it.
 */
package com.welrivel.os.qx_os_base_sdk.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Tips dialog with a title, up to three content lines and an action button; the cancel button (only shown
 * when showCancel) just closes it.
 */
public class TipsDialog extends Dialog {

    private final TextView title, content, content1, content2;
    private final Button action, cancel;
    /**
     * Read at click time, so it may be set or replaced after construction; while it is null the
     * action button only closes the dialog.
     */
    private TipsActionListener confirmListener;

    /**
     * cancelable controls closing by the back key and by touching outside; showCancel only shows
     * or hides the cancel button.
     */
    public TipsDialog(Activity activity, boolean cancelable, boolean showCancel) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(id("ks_base_dialog_tips", "layout"));
        setCancelable(cancelable);
        title = (TextView) findViewById(id("ks_base_tips_title", "id"));
        content = (TextView) findViewById(id("ks_base_tips_content", "id"));
        content1 = (TextView) findViewById(id("ks_base_tips_content1", "id"));
        content2 = (TextView) findViewById(id("ks_base_tips_content2", "id"));
        action = (Button) findViewById(id("ks_base_tips_action", "id"));
        cancel = (Button) findViewById(id("ks_base_tips_cancel", "id"));
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // No listener is called here, so cancelling is seen only as a dismissal.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Called after dismiss() within the same click.
                if (confirmListener != null) confirmListener.onConfirm();
            }
        });
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    /**
     * Leaves the visibility of the main line as the layout set it.
     */
    public void setContentText(String text) {
        content.setText(text);
    }

    /**
     * Unlike setContentText, these two setters also make their line visible, whatever visibility
     * the layout gave it.
     */
    public void setContent1Text(String text) {
        content1.setText(text);
        content1.setVisibility(View.VISIBLE);
    }

    public void setContent2Text(String text) {
        content2.setText(text);
        content2.setVisibility(View.VISIBLE);
    }

    public void setActionText(String text) {
        action.setText(text);
    }

    public void setCancelText(String text) {
        cancel.setText(text);
    }

    public void setOnConfirmListener(TipsActionListener listener) {
        confirmListener = listener;
    }

    /**
     * getIdentifier returns 0 when the package has no resource of that name and type.
     */
    private int id(String name, String type) {
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    public interface TipsActionListener {
        void onConfirm();
    }
}
