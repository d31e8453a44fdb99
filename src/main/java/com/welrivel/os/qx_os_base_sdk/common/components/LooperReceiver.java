/*
 * Receiver that acts only on intents whose action equals KsPollingService.ACTION, reading channel
 * name, id, version, user id and a JSON user-extra string from the extras. When that JSON is
 * non-empty, it is parsed into NafUserExtraData and sent with the other extras as HeartbeatParams
 * through ApiManager.sendData2Heartbeat, whose callback only logs the returned code; otherwise
 * nothing is sent.
 */
package com.welrivel.os.qx_os_base_sdk.common.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welrivel.os.qx_os_base_sdk.common.api_new.ApiCallBack;
import com.welrivel.os.qx_os_base_sdk.common.api_new.ApiManager;
import com.welrivel.os.qx_os_base_sdk.common.api_new.request.HeartbeatParams;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.BasePostResponse;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;

/**
 * ================================================
 * 广播
 * ================================================
 */
public class LooperReceiver extends BroadcastReceiver {

    /**
     * A public no-argument constructor lets the system create this receiver from its class name.
     */
    public LooperReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Constant-first equals returns false for a null action instead of throwing.
        if (KsPollingService.ACTION.equals(intent.getAction())) {
            FLogger.i("KsPollingService", "接受指令");
            String user_extra = intent.getStringExtra("NafUserExtraData");
            String channelName = intent.getStringExtra("channelName");
            // Missing extras give null strings and 0 for channelId; only user_extra is checked
            // before use.
            int channelId = intent.getIntExtra("channelId", 0);
            String channelVersion = intent.getStringExtra("channelVersion");
            String user_id = intent.getStringExtra("userId");
            if (!TextUtils.isEmpty(user_extra)) {
                NafUserExtraData userExtraBean = GsonUtil.GsonToBean(user_extra, NafUserExtraData.class);
                ApiManager.sendData2Heartbeat(new HeartbeatParams(channelName, channelId, channelVersion, userExtraBean, user_id), new ApiCallBack<BasePostResponse>() {
                    @Override
                    public void onFinish(BasePostResponse body) {
                        FLogger.i("KsPollingService", "resutl code = " + body.getCode());
                    }
                });
            }
        }
    }

}
