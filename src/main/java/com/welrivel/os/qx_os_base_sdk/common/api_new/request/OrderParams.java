/*
 * Mutable order form. Every field is public, so callers can fill it through setters or direct
 * writes. All values are strings, including amount, role_level and age, so any number formatting
 * happens before they reach this class. A field never set stays null; amount is the only one with
 * a getter.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new.request;

/**
 * Order form. Fields stay public because ApiManager.bean2Map reads only public fields.
 */
public class OrderParams {
    public String ext;
    public String user_id;
    public String server_id;
    public String server_name;
    public String role_id;
    public String role_name;
    public String role_level;
    /**
     * Kept as a string; nothing here checks its unit or format.
     */
    public String amount;
    public String notify_url;
    public String callback_info;
    /**
     * productId and cp_product_id are separate fields, each stored as given with no link between
     * them.
     */
    public String productId;
    public String productName;
    public String productDesc;
    public String cp_product_id;
    /**
     * Held as a string like the rest; nothing here parses or range-checks it.
     */
    public String age;

    /**
     * Setters only assign. None validates, trims or rejects null, so passing null clears a field.
     */
    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public void setCallback_info(String callback_info) {
        this.callback_info = callback_info;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setCp_product_id(String cp_product_id) {
        this.cp_product_id = cp_product_id;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
