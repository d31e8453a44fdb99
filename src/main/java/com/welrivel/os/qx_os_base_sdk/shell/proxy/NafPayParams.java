/*
 * Carries one purchase from the game to the channel module. Gson fills the private fields, which
 * are then read through getters; the only setter attaches the server order. nafOrder is transient,
 * so Gson neither reads nor writes it, and it stays null until setNafOrder runs.
 */
package com.welrivel.os.qx_os_base_sdk.shell.proxy;

import com.welrivel.os.qx_os_base_sdk.common.api_new.response.OrderResponse;
import com.welrivel.os.qx_os_base_sdk.common.bean.IOrder;

/**
 * Pay request of the game (built by Gson from its JSON). totalPrice is in cents. The server order
 * is attached after ordering and is not part of the JSON.
 */
public class NafPayParams {
    /**
     * The game's own order id from its JSON, separate from the server order held in nafOrder.
     */
    private String orderId;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int serverId;
    private String serverName;
    /**
     * In cents, so a value of 600 means 6.00 in the main currency unit; the int caps it at
     * 2147483647 cents.
     */
    private int totalPrice;
    private String productId;
    private String productName;
    private String productDesc;
    private String callBackUrl;
    private String extension;
    private int buyNum;
    /**
     * Filled only by setNafOrder, never by JSON parsing.
     */
    private transient OrderResponse nafOrder;

    public String getOrderId() {
        return orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public OrderResponse getNafOrder() {
        return nafOrder;
    }

    /**
     * Accepts the IOrder interface but stores an OrderResponse. Any other IOrder implementation
     * throws ClassCastException at the cast, while null is stored as null.
     */
    public void setNafOrder(IOrder nafOrder) {
        this.nafOrder = (OrderResponse) nafOrder;
    }

    @Override
    public String toString() {
        // nafOrder prints as null until setNafOrder has run, and otherwise uses OrderResponse's
        // own toString.
        return "NafPayParams{orderId='" + orderId + "', roleId='" + roleId + "', roleName='" + roleName
                + "', roleLevel=" + roleLevel + ", serverId=" + serverId + ", serverName='" + serverName
                + "', totalPrice=" + totalPrice + ", productId='" + productId + "', productName='" + productName
                + "', productDesc='" + productDesc + "', callBackUrl='" + callBackUrl + "', extension='" + extension
                + "', buyNum=" + buyNum + ", nafOrder=" + nafOrder + '}';
    }
}
