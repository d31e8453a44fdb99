package com.welrivel.os.qx_os_sdk.ui;

/** Runs when a hint dialog of BaseAccountView closes. */
public interface HintDialogCallback {
    void dismiss();
}
