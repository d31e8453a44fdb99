/*
 * Plain holder for one rewarded ad entry: a unit ID and a type string, both null until set.
 */
package com.zentevan.unitypack;

public class RewardedBean {
    private String unitID;
    private String type;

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
