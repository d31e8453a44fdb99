/*
 * Shows the server's notices in the same way: showRows gets the title and content field names and
 * a failure text key, and rows() returns getNotices.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.content.Context;

import com.welrivel.os.qx_os_sdk.api.ApiClientAccount;

/** The server's notices. */
public class NoticeView extends BaseAccountView {

    public NoticeView(Context context) {
        super(context);
        showRows("title", "content", "ks_acc_notices_fail");
    }

    @Override
    protected String rows(ApiClientAccount api) {
        return api.getNotices();
    }
}
