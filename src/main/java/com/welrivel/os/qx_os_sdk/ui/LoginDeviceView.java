package com.welrivel.os.qx_os_sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import com.welrivel.os.qx_os_sdk.api.ApiClientAccount;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

/** The devices the account has logged in on. */
public class LoginDeviceView extends BaseAccountView {

    public LoginDeviceView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResIdManger.getLayoutResByName(context, "welrivel_account_list"), this);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                ApiClientAccount api = ApiClientAccount.getInstance(getContext());
                return api.parseJsonData(api.getLoginDevices());
            }

            @Override
            protected void onPostExecute(String data) {
                showRows(data, "device", "time", "ks_acc_devices_fail");
            }
        }.execute();
    }
}
