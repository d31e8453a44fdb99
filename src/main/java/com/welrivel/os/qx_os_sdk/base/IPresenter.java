/*
 * Presenter contract: bound to a view, then torn down by destroy.
 */
package com.welrivel.os.qx_os_sdk.base;

public interface IPresenter {
    void setView(IView view);

    void destroy();
}
