/*
 * Tests both ways into the exit confirmation dialog, WFExit and the back key, and checks that the
 * dialog shows the ks_ExitConfirm text. Confirming sends exitResult "exit", finishes the activity
 * and ends in System.exit, which ExitTrap.expectExit catches. Cancelling closes the dialog and
 * keeps the game running.
 */
package com.zentevan.unitypack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private final GameHarness game = new GameHarness();

    @Test
    public void wfExitConfirmSendsExitResultAndEnds() {
        WFUnityActivity activity = game.start();
        activity.WFExit();
        game.settle();
        showingExitView(activity);
        // button1 and button2 are the AlertDialog's positive and negative buttons, found through
        // the android id fallback in GameHarness.view().
        ExitTrap.expectExit(() -> game.tap("button1"));
        assertEquals("exit", game.last("exitResult"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyCancelStaysInTheGame() {
        WFUnityActivity activity = game.start();
        activity.onBackPressed();
        game.settle();
        AlertDialog exitView = showingExitView(activity);
        game.tap("button2");
        assertFalse(exitView.isShowing());
        assertNull(game.last("exitResult"));
        assertFalse(activity.isFinishing());
    }

    private AlertDialog showingExitView(WFUnityActivity activity) {
        // This is the alert dialog Robolectric saw created last, and it must be showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.ks_ExitConfirm), shadowOf(dialog).getMessage().toString());
        return dialog;
    }
}
