package com.tormevex.etool.etata;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.tormevex.kouyu.Idle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: a page shown in a plain FragmentActivity, and the screens that actions start. */
public final class Pages {
    /**
     * Adds the page to a fully set up host and runs the transaction at once, so getView() is ready
     * as soon as this returns.
     */
    public static <T extends Fragment> T show(T page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return page;
    }

    /** The next screen started (from any context), once a server reply it waits for has come. */
    public static Intent next() throws Exception {
        // One-slot array, because the lambda can only capture effectively final locals.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the polled value is kept here
        // rather than asked for a second time.
        assertTrue(Idle.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return next[0];
    }

    /** The class name of the next screen started. */
    public static String nextScreen() throws Exception {
        return next().getComponent().getClassName();
    }

    private Pages() {
    }
}
