package com.welrivel.os.qx_os_base_sdk.common.components;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;

/**
 * Heartbeat timer: started when the role enters the game, it sends the latest role extras to LooperReceiver
 * at once and then every LOOP_INTERVAL ms, until stopService.
 */
public class KsPollingService extends Service {

    public static final String ACTION = "ks.sdk.common.components.KsPollingService";

    private static final int LOOP_INTERVAL = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Bundle extras;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            FLogger.i("KsPollingService", "发送心跳指令");
            sendBroadcast(new Intent(ACTION).setClass(KsPollingService.this, LooperReceiver.class).putExtras(extras));
            handler.postDelayed(this, LOOP_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A later start only refreshes the role data that the next beat carries.
        boolean first = extras == null;
        if (intent != null && intent.getExtras() != null) extras = intent.getExtras();
        if (first && extras != null) handler.post(beat);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(beat);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
