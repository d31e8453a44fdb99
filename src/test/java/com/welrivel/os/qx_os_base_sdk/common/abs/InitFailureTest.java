/*
 * Robolectric tests for two server answers that interrupt the SDK's init. A downtime window shows
 * a notice, makes no further init/null request and gives the game no init result. An update URL
 * shows a non-cancelable update dialog, still reports init success and, once tapped, queues a
 * DownloadManager request. Both tests set rules on the harness server before start and reset them
 * in a finally block, so later tests see the defaults.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import com.welrivel.os.qx_os_base_sdk.common.ui.NoticeDialog;
import com.zentevan.unitypack.GameHarness;
import com.zentevan.unitypack.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {
    private final GameHarness game = new GameHarness();

    @Test
    public void downtimeShowsTheNoticeAndStopsInit() {
        long now = System.currentTimeMillis();
        // A window from one hour before now to one hour after puts the current time inside the
        // downtime, whatever the clock reads.
        game.server.setDowntime(now - 3_600_000, now + 3_600_000, "Maintenance until 18:00");
        // Remembers the request count before start, so the later check only sees requests made by
        // this start.
        int from = game.server.requests.size();
        try {
            game.start();
        } finally {
            // Resets both bounds in finally so the downtime does not carry into later tests, even
            // if start throws.
            game.server.downStart = game.server.downEnd = "";
        }
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeDialog && notice.isShowing());
        assertEquals(game.app.getString(R.string.ks_base_Announcements), text(notice, "ks_base_notice_title"));
        assertEquals("Maintenance until 18:00", text(notice, "ks_base_notice_content"));
        // Works on a copy of the request list, so the sublist view is not tied to the live list
        // while checking that init/null never followed the notice.
        assertFalse(new ArrayList<>(game.server.requests).subList(from, game.server.requests.size()).contains("init/null"));
        assertNull(game.last("initResult"));
    }

    @Test
    public void updateUrlShowsTheUpdateDialogAndDownloads() throws Exception {
        String url = game.server.baseUrl() + "download/game-2.0.apk";
        game.server.updateUrl = url;
        try {
            game.start();
        } finally {
            game.server.updateUrl = null;
        }
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof NoticeDialog && update.isShowing());
        // A non-cancelable dialog is not closed by the back key or by touches outside it.
        assertFalse(shadowOf(update).isCancelable());
        assertEquals(game.server.updateContent, text(update, "ks_base_notice_content"));
        // Init still reports success while the update dialog is showing.
        assertEquals("success", new JSONObject(game.last("initResult")).getString("result"));

        // The left button must queue exactly one download, and its URI must be the update URL set
        // above.
        game.tap("ks_base_notice_left");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) game.app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
        assertEquals(url, shadowOf(request).getUri().toString());

        // The download completes: the player is told to install, with only an exit left.
        shadowOf(request).setTotalSize(3 << 20);
        // With the total at 3 << 20 bytes (3 MiB), equal bytes-so-far plus STATUS_SUCCESSFUL make
        // the request read as finished.
        shadowOf(request).setBytesSoFar(3 << 20);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // settle lets the SDK see the finished download and respond with the install toast and the
        // exit-only dialog.
        game.settle();
        String installText = game.app.getString(R.string.ks_base_UpdateContent1);
        assertEquals(installText, ShadowToast.getTextOfLatestToast());
        AlertDialog exitOnly = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exitOnly.isShowing());
        assertEquals(installText, shadowOf(exitOnly).getMessage().toString());
    }

    /**
     * Resolves the id name in the dialog context's own package and returns the TextView's text. An
     * unknown name finds no view and fails with NullPointerException.
     */
    private static String text(Dialog dialog, String idName) {
        Context c = dialog.getContext();
        return ((TextView) dialog.findViewById(c.getResources().getIdentifier(idName, "id", c.getPackageName()))).getText().toString();
    }
}
