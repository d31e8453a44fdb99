/*
 * Plain holder for one banner ad entry: a type string and a unit ID, both null until set.
 */
package com.zentevan.unitypack;

public class BannerBean {
    private String type;
    private String unitID;

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    public String getUnitID() {
        return unitID;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
