/*
 * Sends one bind request to the server. The user id goes on the request, while the provider token
 * and the provider channel name are packed into a JSON string under input_token and third_channel.
 * The reply is mapped to the listener: code 0 means success, and any other code is passed on with
 * the server message.
 */
package com.welrivel.os.qx_os_sdk.bind_other_account;

import com.welrivel.os.qx_os_base_sdk.common.api_new.ApiCallBack;
import com.welrivel.os.qx_os_base_sdk.common.api_new.ApiManager;
import com.welrivel.os.qx_os_base_sdk.common.api_new.request.BindOtherLoingParams;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.BasePostResponse;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class BindOtherAccountModelImpl implements BindOtherAccountContract.BindOtherAccountModel {

    @Override
    public void bindOtherAccount(String knUserId, String token, String thirdChanelName, String channelName, int channelId, String channelVersion, final BindOtherAccountContract.BindOtherAccountListener listener) {
        BindOtherLoingParams request = new BindOtherLoingParams();
        request.setKn_user_id(knUserId);
        Map<String, String> data = new HashMap<>();
        data.put("input_token", token);
        data.put("third_channel", thirdChanelName);
        // The two fields travel as one serialized string in the data field, not as separate
        // request fields.
        request.setData(GsonUtil.GsonToString(data));
        ApiManager.bindOtherLoginAccout(request, channelName, channelId, channelVersion, new ApiCallBack<BasePostResponse>() {
            @Override
            public void onFinish(BasePostResponse result) {
                FLogger.i(result.toString());
                if (result.getCode() == 0) {
                    listener.bindSuc();
                } else {
                    listener.bindFail(result.getCode(), result.getMsg());
                }
            }
        });
    }

    @Override
    public void onDestory() {

    }
}
