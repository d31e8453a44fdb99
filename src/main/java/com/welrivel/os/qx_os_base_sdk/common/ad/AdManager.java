/*
 * Contract for one ad's lifecycle: load, show, hide, readiness check and teardown.
 */
package com.welrivel.os.qx_os_base_sdk.common.ad;

public interface AdManager {
    public void load();

    public void show();

    public void hide();

    public boolean isReady();

    public void destory();
}
