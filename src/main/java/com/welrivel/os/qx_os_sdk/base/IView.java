/*
 * View contract: takes its presenter, shows loading and messages, exposes its Context.
 */
package com.welrivel.os.qx_os_sdk.base;

import android.content.Context;

public interface IView<P> {
    void setPresenter(P presenter);

    void showLoadingBar(String message);

    void dismissLoadingBar();

    void showMsg(String message);

    Context getCurrentContext();
}
