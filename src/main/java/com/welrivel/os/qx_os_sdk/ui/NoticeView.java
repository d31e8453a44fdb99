package com.welrivel.os.qx_os_sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import com.welrivel.os.qx_os_sdk.api.ApiClientAccount;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

/** The server's notices. */
public class NoticeView extends BaseAccountView {

    public NoticeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResIdManger.getLayoutResByName(context, "welrivel_account_list"), this);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                ApiClientAccount api = ApiClientAccount.getInstance(getContext());
                return api.parseJsonData(api.getNotices());
            }

            @Override
            protected void onPostExecute(String data) {
                showRows(data, "title", "content", "ks_acc_notices_fail");
            }
        }.execute();
    }
}
