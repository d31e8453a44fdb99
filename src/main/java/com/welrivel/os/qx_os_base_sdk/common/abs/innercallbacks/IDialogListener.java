/*
 * Callback for a dialog's confirm, cancel and dismiss events.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks;

public interface IDialogListener {
    void clickConfirm();

    void clickCancel();

    void onDismiss();
}
