package com.tormevex.kouyu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stub.StubServer;

/** Test helper: the server replacement up, and the main looper run until a condition holds. */
public final class Idle {
    public static void server() {
        StubServer.start();
    }

    /** Idles the main looper until the condition is true (or 10 s pass) and returns it. */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        // Wall-clock limit of 10 s. The condition is checked once more before a timeout is
        // reported.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs posted callbacks first, so replies delivered to the main thread are seen by the
            // condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Gives background threads, such as stub server replies, time to post their results.
            Thread.sleep(20);
        }
    }

    private Idle() {
    }
}
