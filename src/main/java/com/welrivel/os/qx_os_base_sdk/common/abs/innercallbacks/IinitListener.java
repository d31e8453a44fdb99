/*
 * Reports the outcome of SDK initialization: a string map on success or a message on failure.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks;

import java.util.Map;

public interface IinitListener {
    void initSuc(Map<String, String> dic);

    void initFailed(String msg);
}
