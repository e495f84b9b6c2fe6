package com.tormevex.etool.radio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service that plays the radio it is started with through RadioMgr.
 */
public class RadioPlayService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing radio extra starts nothing.
        Radio radio = intent == null ? null : (Radio) intent.getSerializableExtra("radio");
        if (radio != null) {
            RadioMgr.play(radio.getPlayUrl());
        }
        // Not restarted after the system kills it, so playback does not resume on its own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
