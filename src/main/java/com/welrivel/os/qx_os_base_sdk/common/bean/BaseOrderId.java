/*
 * Order reply bean. It adds the order id, its signature, three URL prefixes and the cut_pay switch
 * to the envelope, and meets the OrderResponse interface through plain getters and setters.
 */
package com.welrivel.os.qx_os_base_sdk.common.bean;

import com.welrivel.os.qx_os_base_sdk.common.api_new.response.BasePostResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.OrderResponse;

/**
 * Default order reply. p1 is the WeChat URL prefix, p2/p3 the Alipay ones; cut_pay true selects H5
 * pay, false the channel pay.
 */
public class BaseOrderId extends BasePostResponse implements OrderResponse {
    private String order_id;
    private String order_sign;
    private String p1;
    private String p2;
    private String p3;
    /**
     * A primitive boolean, so a reply without cut_pay reads as false, which selects channel pay.
     */
    private boolean cut_pay;

    @Override
    public String getOrder_id() {
        return order_id;
    }

    @Override
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    @Override
    public String getOrder_sign() {
        return order_sign;
    }

    @Override
    public void setOrder_sign(String order_sign) {
        this.order_sign = order_sign;
    }

    @Override
    public String getP1() {
        return p1;
    }

    @Override
    public void setP1(String p1) {
        this.p1 = p1;
    }

    @Override
    public String getP2() {
        return p2;
    }

    @Override
    public void setP2(String p2) {
        this.p2 = p2;
    }

    @Override
    public String getP3() {
        return p3;
    }

    @Override
    public void setP3(String p3) {
        this.p3 = p3;
    }

    @Override
    public boolean isCut_pay() {
        return cut_pay;
    }

    @Override
    public void setCut_pay(boolean cut_pay) {
        this.cut_pay = cut_pay;
    }

    @Override
    public String toString() {
        // getCode and getMsg reach the envelope's private fields through BasePostResponse. The
        // string includes order_sign in full.
        return "BaseOrderId{code=" + getCode() + ", msg='" + getMsg() + "', order_id='" + order_id + "', order_sign='" + order_sign
                + "', p1='" + p1 + "', p2='" + p2 + "', p3='" + p3 + "', cut_pay=" + cut_pay + '}';
    }
}
