/*
 * Groups the view, presenter, model and listener interfaces of the bind-account screen, so that
 * the activity, presenter and model refer to each other only through these types.
 */
package com.welrivel.os.qx_os_sdk.bind_other_account;

import android.content.Intent;

import com.welrivel.os.qx_os_sdk.base.IModel;
import com.welrivel.os.qx_os_sdk.base.IPresenter;
import com.welrivel.os.qx_os_sdk.base.IView;

public class BindOtherAccountContract {
    interface BindOtherAccountView extends IView<BindOtherAccountPresenter> {
        void bindSuccess();
    }

    interface BindOtherAccountPresenter extends IPresenter {
        void bindOtherAccount(String className);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface BindOtherAccountModel extends IModel {
        /**
         * The model reports the server outcome through the listener instead of returning it.
         */
        void bindOtherAccount(String knUserId, String token, String thirdChanelName, String channelName, int channelId, String channelVersion, BindOtherAccountListener listener);
    }

    interface BindOtherAccountListener {
        void bindSuc();

        void bindFail(int code, String message);
    }
}
