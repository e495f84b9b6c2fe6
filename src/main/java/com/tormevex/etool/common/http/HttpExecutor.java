package com.tormevex.etool.common.http;

import android.os.AsyncTask;

/**
 * Runs the library's network tasks on the shared thread pool, so that a long download does not
 * hold up the requests queued behind it.
 */
public class HttpExecutor {
    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        // The shared pool runs tasks side by side; plain execute() would run them one at a time.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
