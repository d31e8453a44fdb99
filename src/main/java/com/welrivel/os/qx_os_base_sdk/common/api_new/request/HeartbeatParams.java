/*
 * Immutable holder for one heartbeat's channel identity, role extras and user id, set once in the
 * constructor and read back through getters.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new.request;

import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;

/**
 * Heartbeat data; ApiManager.sendData2Heartbeat builds the form from it.
 */
public class HeartbeatParams {
    private final String channelName;
    /**
     * The only numeric identifier here; the channel name, version and user id are strings.
     */
    private final int channelId;
    private final String channelVersion;
    /**
     * Stores the caller's NafUserExtraData reference as passed. Later changes to that object show
     * through getParams.
     */
    private final NafUserExtraData params;
    private final String userId;

    public HeartbeatParams(String channelName, int channelId, String channelVersion, NafUserExtraData params, String userId) {
        this.channelName = channelName;
        this.channelId = channelId;
        this.channelVersion = channelVersion;
        this.params = params;
        this.userId = userId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public NafUserExtraData getParams() {
        return params;
    }

    public String getUserId() {
        return userId;
    }
}
