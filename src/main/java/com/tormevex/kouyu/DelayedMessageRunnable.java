/*
 * Waits about one second on the thread that runs it, then sends an empty message to the activity's
 * handler.
 */
package com.tormevex.kouyu;

class DelayedMessageRunnable implements Runnable {
    final MainActivity activity;

    DelayedMessageRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Blocks the calling thread, so it belongs off the main thread; an interrupt only ends
            // the wait early, and the message is still sent.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }
        activity.handler.sendMessage(activity.handler.obtainMessage());
    }
}
