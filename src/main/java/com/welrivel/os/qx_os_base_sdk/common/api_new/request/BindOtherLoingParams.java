/*
 * Holds the two public fields that bindOtherLoginAccout sends; bean2Map reads these fields
 * directly and omits either one while it is null.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new.request;

public class BindOtherLoingParams {
    public String kn_user_id;
    public String data;

    public String getKn_user_id() {
        return kn_user_id;
    }

    public void setKn_user_id(String kn_user_id) {
        this.kn_user_id = kn_user_id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
