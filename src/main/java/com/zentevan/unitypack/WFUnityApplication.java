/*
 * Application subclass that forwards each process-level lifecycle event (attach, create,
 * configuration change, terminate) to the NafCommonSdk singleton. Each override calls the
 * superclass method before forwarding.
 */
package com.zentevan.unitypack;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;

public class WFUnityApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化application
        NafCommonSdk.getInstance().onApplicationCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so that the base context is attached before the SDK receives the
        // application and base.
        super.attachBaseContext(base);
        //初始化application
        NafCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NafCommonSdk.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NafCommonSdk.getInstance().onApplicationTerminate(this);
    }
}
