/*
 * Bean for the envelope. code and msg fill the IResponse contract, and data holds the nested
 * payload object. data has no setter, so only a JSON parser such as the Gson call in HttpRequest
 * fills it, and it stays null when the reply has no data object. Subclasses add their own fields
 * beside these, so one parse fills both the envelope and the subclass.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new.response;

import com.welrivel.os.qx_os_base_sdk.common.bean.IResponse;

/**
 * Reply envelope of the SDK server: {code, msg, data:{d, ts}}, where d is the encrypted payload.
 */
public class BasePostResponse implements IResponse {
    /**
     * A primitive int, so a reply without code reads as 0.
     */
    private int code;
    private String msg;
    private Data data;

    /**
     * ts has only a getter; d also has a setter, so d can be replaced after parsing.
     */
    public static class Data {
        private String d;
        private String ts;

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getTs() {
            return ts;
        }

        @Override
        public String toString() {
            return "{d='" + d + "', ts='" + ts + "'}";
        }
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        // getSimpleName makes each subclass print its own class name.
        return getClass().getSimpleName() + "{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
