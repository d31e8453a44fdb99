/*
 * Reads four init settings from the data object; missing keys fall back to 0 for the ints and to
 * an empty string for the texts.
 */
package com.welrivel.os.qx_os_sdk.entry;

import org.json.JSONObject;

/**
 * The SDK config from the init request (data keys reg_ui_cfg, visitor, help_qq, help_msg).
 */
public class InitResult {
    private int regUiCfg;
    private boolean openVisitor;
    private String helpQQ, helpMsg;

    public InitResult(JSONObject data) {
        regUiCfg = data.optInt("reg_ui_cfg");
        // Only the value 1 turns visitor mode on; 0, 2 or a missing key leave it off.
        openVisitor = data.optInt("visitor") == 1;
        helpQQ = data.optString("help_qq");
        helpMsg = data.optString("help_msg");
    }

    public int getRegUiCfg() {
        return regUiCfg;
    }

    public boolean isOpenVisitor() {
        return openVisitor;
    }

    public String getHelpQQ() {
        return helpQQ;
    }

    public String getHelpMsg() {
        return helpMsg;
    }
}
