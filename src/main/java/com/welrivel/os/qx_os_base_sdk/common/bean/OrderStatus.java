package com.welrivel.os.qx_os_base_sdk.common.bean;

/**
 * Decrypted reply of the H5 order query; stauts true = paid.
 */
public class OrderStatus implements IResponse {
    private int code;
    private String msg;
    private boolean stauts;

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

    public boolean isStauts() {
        return stauts;
    }

    @Override
    public String toString() {
        return "OrderStatus{code=" + code + ", msg='" + msg + "', stauts=" + stauts + '}';
    }
}
