/*
 * Checks under Robolectric what happens when KsGuideDialogService is destroyed after its binder
 * has started the guide timer. After onDestroy, its timerTask must have no run left pending.
 */
package com.welrivel.os.qx_os_base_sdk.common.components;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class KsGuideDialogServiceTest {

    @Test
    public void destroyedServiceLeavesTheSharedTimer() {
        ServiceController<KsGuideDialogService> service = Robolectric.buildService(KsGuideDialogService.class).create();
        ((KsGuideDialogService.KsGuideDialogBinder) service.get().onBind(null)).startTime();
        service.destroy();
        // TimerTask.cancel returns true only when it stops a run that is still pending, so false
        // here means that nothing was left to stop after destroy.
        assertFalse("its guide task is still scheduled", service.get().timerTask.cancel());
    }
}
