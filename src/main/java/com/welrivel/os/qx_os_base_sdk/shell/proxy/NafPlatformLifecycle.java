/*
 * Does the application-level startup (MultiDex, asset config, logging, channel module lookup) and
 * relays application and activity lifecycle events to the channel module. It does the relaying
 * only when the module implements IAppication or IActivityCallback. onApplicationAttachBaseContext
 * is the only place that sets iAppication and activityCallBacks, so until it runs with a module,
 * every forwarding method does nothing. Application events go straight to the single stored
 * IAppication, while activity events pass through an ActivityCallBacks collection.
 */
package com.welrivel.os.qx_os_base_sdk.shell.proxy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.welrivel.os.qx_os_base_sdk.common.components.KSMode;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AssetUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ManifestUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ResUtils;
import com.welrivel.os.qx_os_base_sdk.shell.callback.ActivityCallBacks;
import com.welrivel.os.qx_os_base_sdk.shell.callback.IActivityCallback;
import com.welrivel.os.qx_os_base_sdk.shell.callback.IAppication;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;
import com.welrivel.os.qx_os_base_sdk.shell.module.ModuleFactory;

public class NafPlatformLifecycle {

    /**
     * The channel module viewed as an application-lifecycle receiver. It is null when the module
     * does not implement IAppication.
     */
    private IAppication iAppication;
    /**
     * Created on the first successful attach. Every activity forwarding method checks it against
     * null.
     */
    private ActivityCallBacks activityCallBacks;

    private static volatile NafPlatformLifecycle instance;

    private NafPlatformLifecycle() {
    }

    public static NafPlatformLifecycle getInstance(){
        if (instance == null) {
            synchronized (NafPlatformLifecycle.class) {
                if (instance == null) {
                    instance = new NafPlatformLifecycle();
                }
            }
        }
        return instance;
    }

    public void onApplicationAttachBaseContext(Application application, Context context) {
        Log.v("naf_sdk", "nafApplication attachBaseContext");
        // MultiDex must be installed in attachBaseContext, before classes from secondary dex files
        // are needed.
        MultiDex.install(application);//安卓5以下开启分包

        Log.v("naf_sdk", "nafApplication Reading Configs...");
        AssetUtil.init(context);

        FLogger.init(KSMode.SHOW_LOG);

        ICommonInterface channelModule = ModuleFactory.getInstance().getChannelModule(context);
        // With no module, neither callback target is set, so every later application and activity
        // event is dropped without error.
        if (channelModule == null) {
            FloggerPlus.e("渠道sdk对接实例化失败,channelModule is null");
            return;
        }
        FloggerPlus.i("渠道sdk对接实例化成功,类名:" + channelModule.getModuleName());
        // Application wiring comes first because it also delivers onAttachBaseContext to the
        // module during this same call.
        setAppliactionLife(application, context, channelModule);
        setActivityLife(channelModule);
    }

    /**
     * The collection is created once and reused. Each call adds the module only if it implements
     * IActivityCallback.
     */
    private void setActivityLife(ICommonInterface channelModule) {
        if (activityCallBacks == null) {
            activityCallBacks = new ActivityCallBacks();
        }
        if (channelModule instanceof IActivityCallback) {
            activityCallBacks.addActivityCallBack((IActivityCallback) channelModule);
        }
    }

    private void setAppliactionLife(Application application, Context context, ICommonInterface channelModule) {
        // The first IAppication module is kept and is not replaced on later calls. Whatever is
        // stored still receives onAttachBaseContext on every call.
        if (iAppication == null && channelModule instanceof IAppication) {
            this.iAppication = (IAppication) channelModule;
        }
        if (this.iAppication != null) {
            this.iAppication.onAttachBaseContext(application, context);
        }
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        Log.v("naf_sdk", "nafApplication onConfigurationChanged");

        if (iAppication != null) {
            iAppication.onConfigurationChanged(application, newConfig);
        }
    }

    public void onApplicationCreate(Application application) {
        ResUtils.init(application);
        // Reads the manifest meta-data "ks_online", defaulting to true when it is absent, into the
        // global KSMode.ON_LINE. This happens before the module's onCreate, so the module sees the
        // value.
        KSMode.ON_LINE = ManifestUtil.getMetaBoolean(application, "ks_online", true);
        FloggerPlus.i("是否是现网: %s", KSMode.ON_LINE);
        if (iAppication != null) {
            iAppication.onCreate(application);
        }
    }

    public void onTerminate(Application application) {
        Log.v("naf_sdk", "nafApplication onTerminate");

        if (iAppication != null) {
            iAppication.onTerminate(application);
        }
    }

    /**
     * 获取当前进程名
     */
    private String getCurrentProcessName(Context context) {
        // Scans the running processes for the current pid and returns that process's name. It
        // returns null if no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

        /*============================= Activity生命周期相关 ============================== */

    /**
     * 回调
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // This and every method below do nothing until an attach has created activityCallBacks.
        // Otherwise they pass the event to every registered callback through the collection.
        if (activityCallBacks != null) {
            activityCallBacks.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onBackPressed(activity);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (activityCallBacks != null) {
            activityCallBacks.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onStart(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onStart(activity);
        }
    }

    public void onPause(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onResume(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {

        if (activityCallBacks != null) {
            activityCallBacks.onNewIntent(activity, intent);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallBacks != null) {
            activityCallBacks.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onStop(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onDestroy(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onRestart(activity);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (activityCallBacks != null) {
            activityCallBacks.onWindowFocusChanged(activity, hasFocus);
        }
    }
}
