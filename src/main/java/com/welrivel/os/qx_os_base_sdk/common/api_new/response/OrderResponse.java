/*
 * Declares the accessors an order-number response adds to IOrder: an order id, an order signature,
 * the p1, p2 and p3 strings and a cut_pay flag, leaving storage to implementations.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new.response;

import com.welrivel.os.qx_os_base_sdk.common.bean.IOrder;

/**
 * ================================================
 * 获取订单号接口数据返回对象
 * ================================================
 */
public interface OrderResponse extends IOrder {


    String getOrder_id();

    void setOrder_id(String order_id);

    String getOrder_sign();

    void setOrder_sign(String order_sign);

    String getP1();

    void setP1(String p1);

    String getP2();

    void setP2(String p2);

    String getP3();

    void setP3(String p3);

    boolean isCut_pay();

    void setCut_pay(boolean cut_pay);
}
