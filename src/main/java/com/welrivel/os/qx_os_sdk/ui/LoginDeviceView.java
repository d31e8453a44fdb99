/*
 * Shows the account's login devices. It passes showRows the device and time field names and a
 * failure text key, and rows() answers with the getLoginDevices reply.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.content.Context;

import com.welrivel.os.qx_os_sdk.api.ApiClientAccount;

/** The devices the account has logged in on. */
public class LoginDeviceView extends BaseAccountView {

    public LoginDeviceView(Context context) {
        super(context);
        showRows("device", "time", "ks_acc_devices_fail");
    }

    @Override
    protected String rows(ApiClientAccount api) {
        return api.getLoginDevices();
    }
}
