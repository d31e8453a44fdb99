package com.welrivel.os.qx_os_base_sdk.common.components;

/**
 * SDK mode switches. ON_LINE picks the live hosts (manifest meta-data ks_online); SHOW_LOG turns FLogger on.
 */
public class KSMode {

    public static boolean ON_LINE = true;

    public static boolean SHOW_LOG = true;
}
