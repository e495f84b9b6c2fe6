/*
 * Handler that calls the activity's onDelayElapsed for each message, whatever it holds; it runs on
 * the looper of the thread that created it.
 */
package com.tormevex.kouyu;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        activity.onDelayElapsed();
    }
}
