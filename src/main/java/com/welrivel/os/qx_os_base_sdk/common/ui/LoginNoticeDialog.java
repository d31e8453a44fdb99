/*
 * Reads an InitNoticeInfo from the fragment arguments and builds a one-button dialog from
 * name-resolved resources, hiding the right button and relabeling the left one Close. The button
 * path and the system cancel path both end in cancelListener.onCancel, so a listener set before
 * closing hears about the close either way.
 */
package com.welrivel.os.qx_os_base_sdk.common.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welrivel.os.qx_os_base_sdk.common.bean.InitNoticeInfo;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ResUtils;

/**
 * Login notice (argument "LoginNoticeInfo"); closing it, by its button or by back, tells the cancel listener.
 */
public class LoginNoticeDialog extends DialogFragment {

    /**
     * Not saved with the fragment's state, so after the framework recreates the fragment it is
     * null until set again.
     */
    private onCancelListener cancelListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The argument must be set under this key before showing; without it, info is null and the
        // setText calls below throw.
        InitNoticeInfo info = (InitNoticeInfo) getArguments().getSerializable("LoginNoticeInfo");
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(id("ks_base_dialog_notice", "layout"));
        ((TextView) dialog.findViewById(id("ks_base_notice_title", "id"))).setText(info.getTitle());
        ((TextView) dialog.findViewById(id("ks_base_notice_content", "id"))).setText(info.getContent());
        // The notice layout has two buttons; only the left one is used, as Close.
        dialog.findViewById(id("ks_base_notice_right", "id")).setVisibility(View.GONE);
        Button close = (Button) dialog.findViewById(id("ks_base_notice_left", "id"));
        close.setText(getString(ResUtils.getInstance().getStringResByName("ks_base_Close")));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not trigger onCancel, so the listener is called here directly. Back
                // or an outside touch goes through onCancel below instead, so each close reaches
                // the listener once.
                dismiss();
                if (cancelListener != null) cancelListener.onCancel();
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs when the dialog is cancelled by the back key or an outside touch.
        if (cancelListener != null) cancelListener.onCancel();
    }

    public void setOnCancelListener(onCancelListener listener) {
        cancelListener = listener;
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Returns early when the fragment is already attached, so a second show on the same
        // instance adds nothing.
        if (isAdded()) return;
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    private int id(String name, String type) {
        return getActivity().getResources().getIdentifier(name, type, getActivity().getPackageName());
    }

    /**
     * The single callback for both close paths.
     */
    public interface onCancelListener {
        void onCancel();
    }
}
