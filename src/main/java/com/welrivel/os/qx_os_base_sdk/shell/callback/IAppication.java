/*
 * Mirrors the Application lifecycle for a receiver; each method gets the Application it concerns.
 */
package com.welrivel.os.qx_os_base_sdk.shell.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IAppication {
    /**
     * Receives the base Context together with the Application it is being attached to.
     */
    void onAttachBaseContext(Application application, Context base);

    void onCreate(Application application);

    void onConfigurationChanged(Application application, Configuration configuration);

    void onTerminate(Application application);
}
