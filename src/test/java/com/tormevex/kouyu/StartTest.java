/*
 * Checks the launch hand-over: once the splash MainActivity finishes, the activity it started must
 * be Tabhome. Building Tabhome with that intent must make it the instance Tabhome.getInstance
 * returns, and it must hold a view with the id tabs.
 */
package com.tormevex.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Idle.server() runs once before all tests of the class; JUnit requires a BeforeClass method
     * to be static.
     */
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Test
    public void splashHandsOverToTabhome() throws Exception {
        final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        }));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Tabhome.class.getName(), next.getComponent().getClassName());

        Tabhome home = Robolectric.buildActivity(Tabhome.class, next).setup().get();
        assertEquals(home, Tabhome.getInstance());
        assertNotNull(home.findViewById(R.id.tabs));
    }
}
