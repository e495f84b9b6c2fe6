/*
 * Runnable that reaches the application through the callback that created it and calls
 * logPushInfo.
 */
package com.tormevex.kouyu;

class PushRegisterRunnable implements Runnable {
    final PushRegisterCallback callback;

    PushRegisterRunnable(PushRegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.application.logPushInfo();
    }
}
