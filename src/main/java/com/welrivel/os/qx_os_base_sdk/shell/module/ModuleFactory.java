/*
 * Reflection turns the manifest class name into an ICommonInterface. getChannelModule is
 * synchronized, so concurrent first calls build at most one module.
 */
package com.welrivel.os.qx_os_base_sdk.shell.module;

import android.content.Context;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ManifestUtil;

/**
 * Creates the channel module named by the manifest meta-data "ks_userimp" once and hands out that
 * same instance afterwards.
 */
public class ModuleFactory {
    private static final ModuleFactory instance = new ModuleFactory();
    private ICommonInterface channelModule;

    private ModuleFactory() {
    }

    public static ModuleFactory getInstance() {
        return instance;
    }

    public synchronized ICommonInterface getChannelModule(Context context) {
        if (channelModule != null) return channelModule;
        String className = ManifestUtil.getMetaString(context, "ks_userimp");
        // Any failure, such as a missing class, a missing meta-data value or a class that is not
        // an ICommonInterface, leaves channelModule null. The caller then gets null, and the next
        // call tries again.
        try {
            ICommonInterface module = (ICommonInterface) Class.forName(className).newInstance();
            // Hands the module the exact class name it was loaded from.
            module.setModuleName(className);
            channelModule = module;
        } catch (Exception e) {
            FLogger.e("naf_sdk", "渠道模块创建失败: " + className);
            FLogger.Ex("naf_sdk", e);
        }
        return channelModule;
    }
}
