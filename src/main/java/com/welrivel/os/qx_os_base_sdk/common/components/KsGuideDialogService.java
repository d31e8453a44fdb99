/*
 * Bound service that calls a registered show listener right away and then every 30 minutes. A
 * client binds, gets the service through getService, sets the listener, then calls startTime on
 * the binder; ticks before a listener is set do nothing.
 */
package com.welrivel.os.qx_os_base_sdk.common.components;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ================================================
 * 描    述：隔30分钟弹窗一次
 * ================================================
 */
public class KsGuideDialogService extends Service {

    public static final String ACTION = "ks.sdk.common.components.KsGuideDialogService";

    private KsGuideDialogBinder binder = new KsGuideDialogBinder();

    /**
     * Static, so one Timer thread serves every instance of this service.
     */
    private static Timer timer = new Timer();

    //间隔时间，半小时
    private static final int LOOP_INTERVAL_MS = 30 * 60 * 1000;

    /**
     * Runs on the Timer's own thread, not the main thread, so show must move any UI work to the
     * main thread itself.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (onShowDialogListener != null) {
                onShowDialogListener.show();
            }
        }
    };

    private onShowDialogListener onShowDialogListener;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is shared, so only this service's task is stopped.
        timerTask.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class KsGuideDialogBinder extends Binder {

        public KsGuideDialogService getService() {
            return KsGuideDialogService.this;
        }

        /**
         * Fixed-delay schedule: the first run is immediate, then each run follows about 1,800,000
         * ms after the previous one. A TimerTask can be scheduled only once, so a second call, or
         * one after onDestroy cancelled the task, throws IllegalStateException.
         */
        public void startTime() {
            timer.schedule(timerTask, 0, LOOP_INTERVAL_MS);
        }
    }

    public onShowDialogListener getOnShowDialogListener() {
        return onShowDialogListener;
    }

    public void setOnShowDialogListener(KsGuideDialogService.onShowDialogListener onShowDialogListener) {
        this.onShowDialogListener = onShowDialogListener;
    }

    public interface onShowDialogListener {
        void show();
    }

}
