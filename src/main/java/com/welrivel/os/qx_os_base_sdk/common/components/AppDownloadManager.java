/*
 * downloadApk enqueues the request and keeps its id. resume then starts a Runnable on the
 * main-thread Handler that queries DownloadManager by that id every 500 ms and passes the byte
 * counts to the listener. onPause removes pending polls, so the caller pairs resume and onPause
 * with its Activity's lifecycle. The poll stops on its own on success, on failure or when the row
 * is missing; success also sets finished, so later resume calls do nothing.
 */
package com.welrivel.os.qx_os_base_sdk.common.components;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;

/**
 * Downloads the update APK with the system DownloadManager and reports its progress (bytes) on the main thread
 * while resumed; the last report has soFar == total.
 */
public class AppDownloadManager {

    private static final String TAG = "AppDownloadManager";

    private final DownloadManager downloadManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnUpdateListener updateListener;
    /**
     * -1 means nothing has been enqueued yet; resume checks it so no poll runs before downloadApk.
     */
    private long downloadId = -1;
    /**
     * Set once the download succeeds and never cleared; after that, resume returns at once.
     */
    private boolean finished;

    private final Runnable query = new Runnable() {
        @Override
        public void run() {
            // Queries only the row for downloadId. A null cursor or an empty result ends the poll
            // without rescheduling.
            Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (c == null) return;
            try {
                if (!c.moveToFirst()) return;
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int soFar = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // COLUMN_TOTAL_SIZE_BYTES is -1 while the size is unknown, and the total > 0 check
                // below skips reporting then.
                int total = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // A failure is logged and the poll stops with no listener call.
                if (status == DownloadManager.STATUS_FAILED) {
                    FLogger.e(TAG, "下载失败 reason = " + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));
                    return;
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    finished = true;
                    // Passes soFar as both values, so the last report reads as complete, for
                    // example update(5242880, 5242880), even if no total was reported before.
                    if (updateListener != null) updateListener.update(soFar, soFar);
                    return;
                }
                if (total > 0 && updateListener != null) updateListener.update(soFar, total);
                // Reached only for pending, running or paused downloads; finally closes the cursor
                // on every path, this one included.
                handler.postDelayed(this, 500);
            } finally {
                c.close();
            }
        }
    };

    /**
     * Takes only the system service from the activity and keeps no reference to the activity.
     */
    public AppDownloadManager(Activity activity) {
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void setUpdateListener(OnUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void downloadApk(Activity activity, String url, String title, String description, String apkFileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved as apkFileName in the app-specific external Downloads directory.
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, apkFileName);
        // A new enqueue replaces downloadId, so polls follow only the latest download.
        downloadId = downloadManager.enqueue(request);
        FLogger.i(TAG, "开始下载: " + url + " id = " + downloadId);
    }

    /** Starts (or continues) the progress reports. */
    public void resume() {
        // Does nothing before downloadApk or after success, so it can be called on every Activity
        // resume.
        if (downloadId == -1 || finished) return;
        // Removing first keeps at most one poll queued, even when resume is called twice in a row.
        handler.removeCallbacks(query);
        handler.post(query);
    }

    public void onPause() {
        // Stops reports until the next resume; the download itself keeps running in the system
        // service.
        handler.removeCallbacks(query);
    }

    public interface OnUpdateListener {
        /**
         * Both values are in bytes. While the download runs, total is positive; the last call
         * passes soFar twice.
         */
        void update(int soFar, int total);
    }
}
