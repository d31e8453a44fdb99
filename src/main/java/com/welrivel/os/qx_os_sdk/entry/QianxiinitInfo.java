/*
 * Plain holder of the ids and floating-view placement that the game sets before calling init;
 * unset fields stay null, false and 0.
 */
package com.welrivel.os.qx_os_sdk.entry;

/**
 * Init settings handed to SdkCenterManger.init; y places the floating view.
 */
public class QianxiinitInfo {
    private String fromId, gameId;
    private boolean landS;
    /**
     * Plain ints with no range check; an unset yLocation stays 0.
     */
    private int xLocation, yLocation;

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setLandS(boolean landS) {
        this.landS = landS;
    }

    public void setxLocation(int xLocation) {
        this.xLocation = xLocation;
    }

    public int getyLocation() {
        return yLocation;
    }

    public void setyLocation(int yLocation) {
        this.yLocation = yLocation;
    }
}
